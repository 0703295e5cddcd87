/*
 * Tests the plugin's own event handlers through scenarios. Tombs of Amascut loot is posted as JSON
 * to a local WebhookReceiver, with a header built from varbit 14380, shown as the raid level, and
 * the player's name, which the anonymize setting drops. Nothing is posted when no webhook URL is
 * configured. Of three sound effects, the first two are consumed and the third is left to play.
 */
package gg.normetro.autotoa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import discord.WebhookReceiver;
import example.ScenarioRun;
import java.util.List;
import java.util.stream.Collectors;
import net.runelite.api.events.SoundEffectPlayed;
import org.junit.jupiter.api.Test;

class PluginHandlersTest
{
    /**
     * Polls up to 100 times at 20 ms intervals, about two seconds in all, until count messages
     * have arrived. It returns whatever arrived, so a shortfall shows up as a failed comparison
     * rather than a hang.
     */
    private static List<String> awaitMessages(WebhookReceiver discord, int count) throws InterruptedException
    {
        for (int i = 0; i < 100 && discord.messages().size() < count; i++)
        {
            Thread.sleep(20);
        }
        return discord.messages();
    }

    @Test
    void lootGoesToTheWebhookAsJson() throws Exception
    {
        try (WebhookReceiver discord = new WebhookReceiver())
        {
            // The player's name is Zez "Z", with quotes. In the expected body those quotes appear
            // escaped once more inside the JSON string.
            ScenarioRun.run("player 3200 3200 name=\"Zez \\\"Z\\\"\"", "varbit 14380 300", "config webhookUrl " + discord.url(),
                "tick 1", "event loot \"Tombs of Amascut\" 1391x2 27277x1");
            // The rare item 27277 gets its own line right after the header and is listed again
            // among all the items, in the order of the event.
            assertEquals(List.of("{\"content\":\"Raid level 300 loot for Zez \\\"Z\\\"\\nRare drop: item 27277 x 1\\n"
                + "item 1391 x 2\\nitem 27277 x 1\\n\"}"), awaitMessages(discord, 1));
        }
    }

    @Test
    void anonymizedLootWithoutARareNamesNoOne() throws Exception
    {
        try (WebhookReceiver discord = new WebhookReceiver())
        {
            ScenarioRun.run("player 3200 3200 name=Zez", "varbit 14380 150", "config anonymize true",
                "config webhookUrl " + discord.url(), "tick 1", "event loot \"Tombs of Amascut\" 1391x2");
            // Anonymize is on and there is no rare item, so the header ends at the raid level and
            // names no one.
            assertEquals(List.of("{\"content\":\"Raid level 150 loot\\nitem 1391 x 2\\n\"}"), awaitMessages(discord, 1));
        }
    }

    @Test
    void nothingIsSentWithoutAWebhook() throws Exception
    {
        try (WebhookReceiver discord = new WebhookReceiver())
        {
            // This scenario has no config webhookUrl line, and ScenarioRun adds none.
            ScenarioRun.run("player 3200 3200", "tick 1", "event loot \"Tombs of Amascut\" 27277x1");
            // With zero messages expected there is nothing to poll for, so a fixed wait stands in
            // for awaitMessages.
            Thread.sleep(300);
            assertTrue(discord.messages().isEmpty());
        }
    }

    @Test
    void theRaidsSoundsAreMutedOthersPlay()
    {
        ScenarioRun run = ScenarioRun.run("player 3200 3200", "tick 1", "event sound 2690", "event sound 3825", "event sound 2000");
        // The indices follow the order of the sound lines in the scenario: 2690, 3825, then 2000.
        List<SoundEffectPlayed> sounds = run.scenario.getPosted().stream().filter(e -> e instanceof SoundEffectPlayed)
            .map(e -> (SoundEffectPlayed) e).collect(Collectors.toList());
        assertTrue(sounds.get(0).isConsumed());
        assertTrue(sounds.get(1).isConsumed());
        assertFalse(sounds.get(2).isConsumed());
    }
}
