/*
 * Parses a custom IQ that lists group chats: each room start tag becomes a MUCInfo built from its
 * account and nickname attributes and its text, and is added to RuntimeData. Parsing runs until
 * the closing muc tag, and parseIQ returns null, so results arrive only through RuntimeData.
 */
package com.obrilix.homeandschoolteacher.talk;

import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.lidroid.xutils.util.LogUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class MUCPacketExtensionProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		int eventType = parser.getEventType();
		do {
			if(eventType == XmlPullParser.START_TAG) {
				if ("room".equals(parser.getName())) {
					String account = parser.getAttributeValue("", "account");
					String nickname = parser.getAttributeValue("", "nickname");
					// nextText consumes the room text and leaves the parser on the room end tag,
					// so the next() below moves past it.
					String room = parser.nextText();
					MUCInfo info = new MUCInfo();
					info.setAccount(account);
					info.setRoom(room);
					info.setNickname(nickname);
					LogUtils.i("account is "+account+" and room is "+room);
					RuntimeData.getInstance().addMUCInfo(info);
				}
			}else if(eventType == XmlPullParser.END_TAG) {
				if ("muc".equals(parser.getName())) {
					break;
				}
			}
			eventType = parser.next();
		}while (true);
		return null;
	}
	
}
