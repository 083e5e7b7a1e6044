package sc;

import com.branelor.R;

/** Array ids of the microblog: the media sources, in the order the picker handles them. */
public class ArrayResources {
    /**
     * The picker relies on this order; reordering the array changes which source an index means.
     */
    public static final int mediaSources = R.array.microblog_media_sources;
}
