package toa.tasks;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;

@Getter
@EqualsAndHashCode
@AllArgsConstructor
public final class BoulderSolution {
    final NPC boulder, jug;
    final WorldPoint towards;
    private final boolean diagonal;
    final boolean needsAttack;

    public WorldPoint pushDestination() {
        if (isDiagonal()) {
            return jug.getWorldLocation().dx((int) Math.signum(jug.getWorldX() - towards.getWorldX())).dy((int) Math.signum(jug.getWorldY() - towards.getWorldY()));
        }

        if (jug.getWorldY() != boulder.getWorldY() && jug.getWorldY() != towards.getWorldY()) {
            return jug.getWorldLocation().dy((int) Math.signum(jug.getWorldY() - boulder.getWorldY()));
        } else {
            return jug.getWorldLocation().dx((int) Math.signum(jug.getWorldX() - boulder.getWorldX()));
        }
    }

    @Override
    public String toString() {
        return "ClearBoulder.BoulderSolution(boulder=" + getBoulder() + ", jug=" + getJug() + ", towards=" + getTowards()
                + ", diagonal=" + isDiagonal() + ", needsAttack=" + isNeedsAttack() + ")";
    }
}
