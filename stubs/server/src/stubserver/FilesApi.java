package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

/**
 * Uploads (NetUtilCommon.FILE_UPLOAD / FILE_UPLOADS, also the older SERVER_URL_PORT +
 * "/mobile/filesModel/uploadFile.json") and the md5 checks (FILE_EXIST / FILE_EXISTS).
 * Each file becomes a record of "files" (the app's ResourceFile) and its bytes are served back
 * with GET under fileUrl.
 */
public class FilesApi {

    public static void register(SchoolServer s) {
        Store st = s.store();
        s.on("/mobile/filesModel/uploadFile.json", req -> {
            List<Request.Upload> ups = req.uploads("file");
            if (ups.isEmpty()) {
                ups = req.uploads(null);
            }
            if (ups.isEmpty()) {
                throw new Answer.Fail("no file");
            }
            return save(st, ups.get(0), req.param("userId"), req.param("fileMd5"));
        });
        s.on("/mobile/filesModel/uploadFiles.json", req -> {
            List<Request.Upload> ups = req.uploads("fileList");
            if (ups.isEmpty()) {
                ups = req.uploads(null);
            }
            if (ups.isEmpty()) {
                throw new Answer.Fail("no file");
            }
            JsonElement md5s = req.json("fileMd5List");
            JsonArray r = new JsonArray();
            for (int i = 0; i < ups.size(); i++) {
                String md5 = md5s != null && md5s.isJsonArray() && i < md5s.getAsJsonArray().size()
                        ? md5s.getAsJsonArray().get(i).getAsString() : null;
                r.add(save(st, ups.get(i), req.param("userId"), md5));
            }
            return r;
        });
        s.on("/mobile/filesModel/fileExist.json", req -> {
            JsonObject f = st.find("files", "fileMd5", req.need("fileMd5"));
            return f == null ? null : f.deepCopy();
        });
        s.on("/mobile/filesModel/filesExist.json", req -> {
            JsonElement md5s = req.json("fileMd5List");
            if (md5s == null || !md5s.isJsonArray()) {
                throw new Answer.Fail("missing fileMd5List");
            }
            JsonArray r = new JsonArray();
            for (JsonElement m : md5s.getAsJsonArray()) {
                JsonObject f = m.isJsonNull() ? null : st.find("files", "fileMd5", m.getAsString());
                r.add(f == null ? JsonNull.INSTANCE : f.deepCopy());
            }
            return r;
        });
    }

    /**
     * Stores the bytes and a "files" record; returns a copy of the record. fileMd5 is the one the
     * client sent (it asks fileExist with the same), else computed here.
     */
    static JsonObject save(Store st, Request.Upload u, String userId, String fileMd5)
            throws NoSuchAlgorithmException {
        String id = st.nextId();
        String name = u.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) {
            name = "file";
        }
        String path = "upload/" + id + "/" + name;
        String type = contentType(u);
        st.putFile(path, type, u.data);

        JsonObject f = new JsonObject();
        f.addProperty("fileId", id);
        f.addProperty("fileName", u.fileName);
        f.addProperty("fileUrl", path);
        f.addProperty("url", path);
        f.addProperty("filePath", path);
        f.addProperty("thumbnail", path);
        f.addProperty("fileType", fileType(type));
        f.addProperty("contentType", type);
        f.addProperty("fileSize", u.data.length);
        f.addProperty("fileMd5", fileMd5 == null || fileMd5.isEmpty() ? md5(u.data) : fileMd5);
        if (userId != null) {
            f.addProperty("userId", userId);
        }
        st.add("files", "fileId", f);
        return f.deepCopy();
    }

    /** The app's content types: 2 picture, 3 video, 4 voice; 0 anything else. */
    private static int fileType(String contentType) {
        if (contentType.startsWith("image/")) {
            return 2;
        }
        if (contentType.startsWith("video/")) {
            return 3;
        }
        if (contentType.startsWith("audio/")) {
            return 4;
        }
        return 0;
    }

    private static String contentType(Request.Upload u) {
        String t = u.contentType;
        if (t != null && !t.isEmpty() && !t.startsWith("application/octet-stream")) {
            return t;
        }
        String n = u.fileName.toLowerCase(Locale.ROOT);
        String ext = n.contains(".") ? n.substring(n.lastIndexOf('.') + 1) : "";
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return "image/" + ext;
            case "mp4":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "mp3":
                return "audio/mpeg";
            case "amr":
                return "audio/amr";
            case "aac":
            case "wav":
                return "audio/" + ext;
            case "m4a":
                return "audio/mp4";
            default:
                return "application/octet-stream";
        }
    }

    private static String md5(byte[] data) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
