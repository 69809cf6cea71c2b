package zenrivan.mb7;

/**
 * Every field is set once in the constructor, and nothing in this class changes them afterwards.
 */
class WatchFaceInfo {

    private int id;
    private String label;
    private String title;
    private String author;
    private int count;
    private boolean flag;

    public WatchFaceInfo ( int idx, String lbl, String title, String auth, int numRewards, boolean bln ){

        this.id     = idx;
        this.label  = lbl;
        this.title  = title;
        this.author = auth;
        this.count  = numRewards;
        this.flag   = bln;

    }

    public String getTitle(){ return title;}
    public String getAuthor(){ return author;}
    public int getCount(){ return count;}
    public int getId() { return id; }
    public int getParentId() { return count; }
}
