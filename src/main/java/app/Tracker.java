package app;

/** The page's event tracker that PageState holds; nothing records events through it yet. */
public class Tracker {
}
