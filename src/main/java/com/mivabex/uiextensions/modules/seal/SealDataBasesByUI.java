package com.mivabex.uiextensions.modules.seal;

/**
 * The seal settings the host gives as JSON (SealModule.mJsonString): which seal, its password,
 * the pages and the way it is placed.
 */
public class SealDataBasesByUI {
    public String oesname;
    public String sealid;
    public String passwd;
    public String range;
    public int subrange;
    public String key;
    public boolean matchcase;
    public boolean matchword;
    public int keyindex;
    public int sealsigntype;
    public int pagesealtype;
    public int startpage;
    public int endpage;
    public boolean duplexprint;
    public int firstpagepercent;
    public int pagesealdirection;
    public int pagesealcoordinates;
}
