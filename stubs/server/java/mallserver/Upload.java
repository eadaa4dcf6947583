/* Back-end stand-in (test-only): one file part of a multipart call (form field name, file name,
   content type, bytes), kept in the Store so a test can check what the app uploaded. */
package mallserver;

public final class Upload {
    /** interface the file came with (the envelope's "method"). */
    public final String interfaceName;
    /** form field name, e.g. "file[]" or "file". */
    public final String field;
    public final String fileName;
    public final String contentType;
    public final byte[] bytes;

    public Upload(String interfaceName, String field, String fileName, String contentType, byte[] bytes) {
        this.interfaceName = interfaceName;
        this.field = field;
        this.fileName = fileName;
        this.contentType = contentType;
        this.bytes = bytes;
    }

    public int size() {
        return bytes.length;
    }

    @Override
    public String toString() {
        return field + ":" + fileName + " (" + bytes.length + " B)";
    }
}
