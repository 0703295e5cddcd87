// Stand-in for the client: knows which task acted last.
package gg.normetro.client.plugins.fw;

public class TaskManager
{
    private String currentTask = "None";

    public String getCurrentTask()
    {
        return currentTask;
    }

    public void setCurrentTask(String currentTask)
    {
        this.currentTask = currentTask;
    }
}
