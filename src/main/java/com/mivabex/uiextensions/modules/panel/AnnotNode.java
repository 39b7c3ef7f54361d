/*
 * Holds one row of the annotation panel. Its page, unique ID and the ID it replies to are fixed at
 * construction, while author, type, content, date, intent and the delete, reply and expanded flags
 * are set afterwards. Nodes form a reply tree through addChild and removeChild, which keep each
 * child's parent link in step with the parent's list. pageDivider makes a separate kind of node
 * that carries only a page index.
 */
package com.mivabex.uiextensions.modules.panel;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the annotation list: an annotation (by page and unique ID) and the replies under it.
 * A node whose replyTo is empty is a root node.
 */
public class AnnotNode {
    private final int pageIndex;
    private final String uid;
    private final String replyTo;
    /**
     * A back link kept in step by addChild and removeChild; setParent changes only this side of
     * the link.
     */
    private AnnotNode parent;
    private final List<AnnotNode> children = new ArrayList<>();
    private String author;
    private String type;
    private String content;
    private String date;
    private String intent;
    private boolean deletable;
    private boolean canReply;
    private boolean expanded;
    /**
     * Set only by pageDivider; such a node has neither a uid nor a replyTo.
     */
    private boolean pageDivider;

    public AnnotNode(int pageIndex, String uid, String replyTo) {
        this.pageIndex = pageIndex;
        this.uid = uid;
        this.replyTo = replyTo;
    }

    /** A divider row that only heads the annotations of one page. */
    public static AnnotNode pageDivider(int pageIndex) {
        AnnotNode node = new AnnotNode(pageIndex, null, null);
        node.pageDivider = true;
        return node;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getUID() {
        return uid;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public boolean isRootNode() {
        // A null or an empty replyTo both mark a root, so a divider node also counts as a root.
        return replyTo == null || replyTo.isEmpty();
    }

    public boolean isPageDivider() {
        return pageDivider;
    }

    public AnnotNode getParent() {
        return parent;
    }

    public void setParent(AnnotNode parent) {
        this.parent = parent;
    }

    /**
     * Returns the live list, so adding to it directly skips setting the child's parent.
     */
    public List<AnnotNode> getChildren() {
        return children;
    }

    /**
     * Does not take the child out of a previous parent's list, so moving a node needs removeChild
     * on the old parent first.
     */
    public void addChild(AnnotNode child) {
        children.add(child);
        child.parent = this;
    }

    public void removeChild(AnnotNode child) {
        // The parent link is cleared only when the child was actually in this list.
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public boolean canReply() {
        return canReply;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
