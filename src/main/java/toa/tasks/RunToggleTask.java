package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Turning on run", priority = Integer.MAX_VALUE)
public class RunToggleTask extends Task {
    protected final SquireAutoTOA squire;

    public boolean run() {
        if (this.squire.isPaused()) {
            return false;
        }

        if (this.shouldRun()) {
            Movement.toggleRun();
            return true;
        }

        return false;
    }

    private boolean shouldRun() {
        return Movement.getRunEnergy() > 10 && !Movement.isRunEnabled();
    }

    @Inject
    public RunToggleTask(SquireAutoTOA squire) {
        this.squire = squire;
    }
}
