package toa.tasks;

public class EmptyMarker {
}
