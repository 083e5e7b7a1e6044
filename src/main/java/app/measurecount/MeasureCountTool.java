package app.measurecount;

/**
 * A measure-count preset, one row of the presets table: its name and count; id is the row's key.
 */
public class MeasureCountTool {
    /**
     * Stays 0 until read back from the table; the DAO's insert does not write the new id here.
     */
    public long id;
    public String name;
    public int count;
}
