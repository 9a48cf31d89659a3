/*
 * Stand-in for the vendor's support site (notes and their attachments behind a sign-in), which
 * this machine cannot reach. Run by start_site.sh with Java's source launcher; it serves over
 * HTTPS the notes of a folder, checking the basic-authentication user and password of every
 * request (wrong or missing ones get 401):
 *   /CSP/main/article?cmd=show&type=NOT&id=N      FOLDER/N/note.html in a page that links each
 *                                                 attachment on a line of its own
 *   /CSP/main/article?cmd=show&type=ATT&id=N:NAME the one file of FOLDER/N/NAME/, linked under
 *                                                 its file name (e.g. DAMENU/N_menus.xml)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SupportSite
{
    public static void main(String[] args) throws Exception
    {
        int port = Integer.parseInt(args[0]);
        File folder = new File(args[1]);
        String credentials = "Basic " + Base64.getEncoder().encodeToString((args[2] + ":" + args[3]).getBytes(StandardCharsets.UTF_8));
        char[] storePassword = args[5].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[4]))
        {
            keyStore.load(in, storePassword);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, storePassword);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/CSP/main/article", exchange -> {
            try
            {
                if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization")))
                {
                    exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"support\"");
                    reply(exchange, 401, "Sign-in required".getBytes(StandardCharsets.UTF_8), "text/plain");
                    return;
                }
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                String id = query.getOrDefault("id", "");
                if ("NOT".equals(query.get("type")) && id.matches("[\\w.]+") && new File(folder, id + "/note.html").isFile())
                {
                    reply(exchange, 200, notePage(new File(folder, id), id).getBytes(StandardCharsets.UTF_8), "text/html");
                }
                else if ("ATT".equals(query.get("type")) && id.matches("[\\w.]+:\\w+") && attachment(folder, id) != null)
                {
                    reply(exchange, 200, Files.readAllBytes(attachment(folder, id).toPath()), "application/octet-stream");
                }
                else
                {
                    reply(exchange, 404, ("No such document: " + id).getBytes(StandardCharsets.UTF_8), "text/plain");
                }
            }
            catch (IOException e)
            {
                reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        });
        server.start();
        System.out.println("Support site stand-in: https://localhost:" + port + " serving " + folder.getAbsolutePath());
    }

    private static String notePage(File note, String id) throws IOException
    {
        StringBuilder page = new StringBuilder("<html>\n<head><title>Note " + id + "</title></head>\n<body>\n");
        page.append(new String(Files.readAllBytes(new File(note, "note.html").toPath()), StandardCharsets.UTF_8));
        page.append("\n<h3>Attachments</h3>\n");
        File[] attachments = note.listFiles(File::isDirectory);
        Arrays.sort(attachments);
        for (File attachment : attachments)
        {
            String[] files = attachment.list();
            if (files != null && files.length == 1)
            {
                page.append("<a href=\"/CSP/main/article?cmd=show&type=ATT&id=" + id + ":" + attachment.getName() + "\">"
                    + files[0] + "</a><br>\n");
            }
        }
        return page.append("</body>\n</html>\n").toString();
    }

    private static File attachment(File folder, String id)
    {
        File[] files = new File(folder, id.replace(':', '/')).listFiles();
        return files != null && files.length == 1 && files[0].isFile() ? files[0] : null;
    }

    private static Map<String, String> query(String raw)
    {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException
    {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
