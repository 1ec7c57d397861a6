package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The non-JSON answers of the stand-in: picture-code PNGs, placeholder images, uploaded files,
 * a one-page PDF for every {@code /files/*.pdf} and a plain HTML page for every {@code *.html}.
 */
final class Media {

    /** 3x5 bitmaps of the digits 0-9, one row per 3 bits. */
    private static final int[][] DIGITS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 2, 2, 2}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    private Media() {
    }

    /** The answer for a media path, or null when the path is an API call. */
    static Object serve(Store store, StubServer.Req r) throws IOException {
        String p = r.path;
        if (!r.method.equals("GET")) return null;
        if (p.startsWith("/api/code/") && p.length() > 10) {
            return new StubServer.Raw(200, "image/png", codePng(store.issuePic(p.substring(10))));
        }
        if (p.startsWith("/img/")) {
            int rgb = 0x404040 | (p.hashCode() & 0xBFBFBF);
            return new StubServer.Raw(200, "image/png", png(160, 100, (x, y) -> rgb));
        }
        if (p.startsWith("/files/upload/")) {
            Store.Upload u = store.uploads.get(p);
            return u == null ? notFound() : new StubServer.Raw(200, u.type, u.bytes);
        }
        if (p.startsWith("/files/") && p.endsWith(".pdf")) {
            return new StubServer.Raw(200, "application/pdf", pdf(p.substring(p.lastIndexOf('/') + 1)));
        }
        if (p.endsWith(".html")) {
            return new StubServer.Raw(200, "text/html;charset=UTF-8", html(store, r).getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    private static StubServer.Raw notFound() {
        return new StubServer.Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private interface Pixels {
        int rgb(int x, int y);
    }

    /** The code's digits, dark on a light ground, 6 px per font dot. */
    private static byte[] codePng(String code) throws IOException {
        int scale = 6;
        int w = (code.length() * 4 + 1) * scale;
        int h = 7 * scale;
        return png(w, h, (x, y) -> {
            int cx = x / scale - 1;
            int row = y / scale - 1;
            int digit = cx / 4;
            int col = cx % 4;
            if (cx < 0 || row < 0 || row > 4 || digit >= code.length() || col > 2) return 0xEEF3FA;
            int bits = DIGITS[code.charAt(digit) - '0'][row];
            return (bits >> (2 - col) & 1) == 1 ? 0x1A3A6B : 0xEEF3FA;
        });
    }

    /** A truecolour PNG (no AWT needed). */
    private static byte[] png(int w, int h, Pixels px) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int c = px.rgb(x, y);
                    z.write(c >> 16);
                    z.write(c >> 8);
                    z.write(c);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A valid one-page PDF showing the file name. */
    static byte[] pdf(String name) {
        String title = name.replaceAll("[^A-Za-z0-9 ._-]", "_");
        String content = "BT /F1 20 Tf 72 760 Td (" + title + ") Tj 0 -30 Td /F1 12 Tf (bnonline stand-in document) Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** H5 page stand-in: article and product pages show their item, any other page its name. */
    private static String html(Store store, StubServer.Req r) {
        String page = r.path.substring(r.path.lastIndexOf('/') + 1, r.path.length() - 5);
        String title = page;
        StringBuilder body = new StringBuilder();
        JsonObject item = null;
        if (r.q("article_id") != null) {
            item = find(store.articles, r.q("article_id"));
            if (item != null) {
                item.addProperty("readFalseNum", item.get("readFalseNum").getAsInt() + 1);
                title = Store.str(item, "title");
                body.append("<p>").append(esc(Store.str(item, "auther"))).append("</p><p>")
                        .append(esc(Store.str(item, "content"))).append("</p>");
            }
        } else if (r.q("product_id") != null) {
            item = find(store.products, r.q("product_id"));
            if (item != null) {
                title = Store.str(item, "name");
                body.append("<p>").append(esc(Store.str(item, "description"))).append("</p><p>¥")
                        .append(item.get("money").getAsString()).append("起</p><p><a href=\"")
                        .append(Store.str(item, "clause")).append("\">产品条款</a></p>");
            }
        }
        if (body.length() == 0) {
            body.append("<p>").append(esc(r.path)).append("</p>");
            r.query.forEach((k, v) -> body.append("<p>").append(esc(k)).append(" = ").append(esc(v)).append("</p>"));
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body><h1>" + esc(title) + "</h1>"
                + body + "</body></html>";
    }

    private static JsonObject find(Iterable<JsonObject> list, String id) {
        for (JsonObject o : list) if (o.get("id").getAsString().equals(id)) return o;
        return null;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
