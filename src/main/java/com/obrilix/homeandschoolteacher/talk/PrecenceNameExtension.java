/*
 * Models a Smack packet extension that carries a display name as a `<name>` element in the
 * "jabber:client" namespace. The nested Provider builds one from parsed XML: it keeps the element
 * name it was positioned on and reads the element's text as the value.
 */
package com.obrilix.homeandschoolteacher.talk;

import com.lidroid.xutils.util.LogUtils;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

    public class PrecenceNameExtension implements PacketExtension {
        /**
         * Text content of the element; it is the only value that toXML writes out.
         */
        String nameV;

        public PrecenceNameExtension(String name, String nameV) {
            this.nameV = nameV;
            this.name = name;
        }

        String name;
        final static public String attrName = "name";

        @Override
        public String getElementName() {
            return "name";
        }

        public static String defaultNS = "jabber:client";

        @Override
        public String getNamespace() {

            return defaultNS;
        }

        @Override
        public CharSequence toXML() {
            // Writes only nameV and ignores `name` and the namespace, so a value of "Tom" becomes
            // "<name>Tom</name>".
            return "<" + getElementName() + ">" + nameV + "</" + getElementName() + ">";
        }

        static public class Provider implements PacketExtensionProvider {
            @Override
            public PacketExtension parseExtension(XmlPullParser parser)
                    throws Exception {
                String name = parser.getName();
                // The "name" attribute is read only for logging and is not stored in the
                // extension.
                String attrNickName = parser.getAttributeValue(defaultNS, attrName);
                LogUtils.i("parser ns:" + parser.getNamespace());
                LogUtils.i("attrNickName:" + attrNickName);
                // nextText returns the element's text and advances the parser to its end tag, so
                // `name` must be read before this call.
                return new PrecenceNameExtension(name, parser.nextText());
            }
        }

    }
