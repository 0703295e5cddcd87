// Stand-in for Discord's webhook: a small HTTP receiver on this machine that prints each message posted to it.
package discord;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebhookReceiver implements AutoCloseable
{
    private final HttpServer server;
    private final List<String> messages = new CopyOnWriteArrayList<>();

    /** Listens on a free port of the loopback address. */
    public WebhookReceiver() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/webhooks/", exchange ->
        {
            try (InputStream body = exchange.getRequestBody())
            {
                String message = new String(body.readAllBytes(), StandardCharsets.UTF_8);
                boolean json = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/json");
                // Any POST whose Content-Type starts with application/json is kept, whatever its
                // body holds, unlike Discord, which refuses with 400 a message that has no content
                // or has content over 2000 characters.
                if (exchange.getRequestMethod().equals("POST") && json)
                {
                    messages.add(message);
                    System.out.println("webhook received: " + message);
                    exchange.sendResponseHeaders(204, -1);
                }
                else
                {
                    exchange.sendResponseHeaders(400, -1);
                }
            }
        });
        server.start();
    }

    /** The webhook's address, to give to the plugin's setting. */
    public String url()
    {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/api/webhooks/stand-in";
    }

    /** The bodies received so far. */
    public List<String> messages()
    {
        return messages;
    }

    @Override
    public void close()
    {
        server.stop(0);
    }
}
