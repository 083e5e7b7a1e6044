package ads;

/** The per-page ad settings holder that PageState creates on first use; nothing reads values from it yet. */
public class AdSettings {
}
