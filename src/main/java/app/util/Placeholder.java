package app.util;

// Marker type used only to tell constructor overloads apart
public class Placeholder {
}
