// Stand-in for the client: describes a task to the task loop.
package gg.normetro.client.plugins.fw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TaskDesc
{
    /** Shown as the current task while it acts. */
    String name();

    /** Tasks run highest first at each tick. */
    int priority() default 0;

    /** When it acts, the tasks after it do not run that tick. */
    boolean blocking() default false;

    /** The task receives events: it is registered on the event bus. */
    boolean register() default false;
}
