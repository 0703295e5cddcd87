/*
 * Turns a raid's loot into one Discord webhook message. sendLootToDiscord builds plain text,
 * describe renders each stack, escape makes the text fit inside a JSON string, and the request
 * goes out on a shared HttpClient. The webhook URL comes from a TOAConfig held in a static field,
 * so setConfig must run before any send; until it does, every send returns without doing anything.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collection;

import net.runelite.client.game.ItemStack;
import net.unethicalite.api.entities.Players;

/**
 * Posts the raid's loot to the Discord webhook of the settings.
 */
public class LootWebhookSender {

    /**
     * One client serves every send, so its connections can be reused from raid to raid.
     */
    private static final HttpClient httpClient = HttpClient.newHttpClient();

    // Set by the plugin when it starts
    private static TOAConfig config;

    public static void setConfig(TOAConfig value) {
        config = value;
    }

    /**
     * Sends the loot, off the client thread: the rare item when there is one, each item with its
     * quantity, the raid level and, unless anonymized, the player's name. Sends nothing while no
     * webhook is set.
     */
    public static void sendLootToDiscord(ItemStack rare, Collection<ItemStack> items, String raidLevel, boolean anonymize) {
        // A null config is treated like an unset URL, so a call made before setConfig returns
        // quietly instead of failing.
        String url = config == null ? "" : config.webhookUrl();
        if (url == null || url.isEmpty()) {
            return;
        }

        StringBuilder content = new StringBuilder("Raid level ").append(raidLevel).append(" loot");
        if (!anonymize) {
            // The name is read from the local player at send time, so a local player must exist
            // when anonymize is false.
            content.append(" for ").append(Players.getLocal().getName());
        }
        content.append('\n');
        if (rare != null) {
            content.append("Rare drop: ").append(describe(rare)).append('\n');
        }
        for (ItemStack item : items) {
            content.append(describe(item)).append('\n');
        }

        // The JSON body is assembled by hand, which is why escape must run on the text: a quote
        // followed by a line break, for example, goes out as a backslash-quote and a backslash-n
        // inside the content string.
        String json = "{\"content\":\"" + escape(content.toString()) + "\"}";
        // URI.create throws IllegalArgumentException for a malformed URL, and it does so on the
        // calling thread before anything is sent.
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json))
                .build();
        // sendAsync returns at once; the future is not kept and the body handler discards the
        // response, so neither the status code nor a network failure ever reaches the caller.
        httpClient.sendAsync(request, HttpResponse.BodyHandlers.discarding());
    }

    private static String describe(ItemStack item) {
        // Lists each stack by its numeric id, not its name: two doses of id 27343 print as item
        // 27343 x 2.
        return "item " + item.getId() + " x " + item.getQuantity();
    }

    // Escapes the text for a JSON string
    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"':
                    escaped.append("\\\"");
                    break;
                case '\\':
                    escaped.append("\\\\");
                    break;
                case '\n':
                    escaped.append("\\n");
                    break;
                case '\r':
                    escaped.append("\\r");
                    break;
                case '\t':
                    escaped.append("\\t");
                    break;
                default:
                    // Any other control character is written as a Unicode escape with four hex
                    // digits, so char 1 gives 0001 after the backslash-u prefix; everything from
                    // 0x20 up, non-ASCII included, passes through as it is and ofString sends it
                    // as UTF-8.
                    if (c < 0x20) {
                        escaped.append(String.format("\\u%04x", (int) c));
                    } else {
                        escaped.append(c);
                    }
            }
        }
        return escaped.toString();
    }
}
