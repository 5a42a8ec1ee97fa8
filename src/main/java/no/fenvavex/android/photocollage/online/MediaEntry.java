package no.fenvavex.android.photocollage.online;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One entry of the media archive: a page, an album, an image or a search, with its children.
 */
public class MediaEntry {
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_ALBUM = 1;
	public static final int TYPE_SEARCH = 2;

	private static long sNextSearchId = 1L << 40;

	public final long mId;
	/**
	 * 0 image, 1 album (or page), 2 search.
	 */
	public final int mMediaType;
	public final String mName;
	/**
	 * An image's address; null for the others.
	 */
	public final String mLink;
	public String mCredits;
	public String mLicense;
	public String mSearchText;
	public boolean mShowSearch;
	public boolean mSelected;
	/**
	 * The grid's columns while this entry is shown; 0 or less keeps the grid's own.
	 */
	public int mNumColumns;
	public MediaEntry mParent;
	public final ArrayList<MediaEntry> mChildren = new ArrayList<MediaEntry>();

	public MediaEntry(long id, int mediaType, String name, String link) {
		mId = id;
		mMediaType = mediaType;
		mName = name;
		mLink = link;
	}

	static synchronized long newSearchId() {
		return sNextSearchId++;
	}

	public void addChild(MediaEntry child) {
		child.mParent = this;
		mChildren.add(child);
	}

	/**
	 * Adds this entry and the selected entries below it to the list (a new one when null).
	 */
	public ArrayList<MediaEntry> getSelectedRecursive(ArrayList<MediaEntry> list) {
		if (list == null)
			list = new ArrayList<MediaEntry>();
		if (mSelected)
			list.add(this);
		for (MediaEntry child : mChildren)
			child.getSelectedRecursive(list);
		return list;
	}

	public void setSelectedRecursive(boolean selected) {
		mSelected = selected;
		for (MediaEntry child : mChildren)
			child.setSelectedRecursive(selected);
	}

	/**
	 * Selects the entries below this one whose links are given.
	 */
	public void setSelectedRecursiveByLink(String[] links) {
		if (mLink != null && Arrays.asList(links).contains(mLink))
			mSelected = true;
		for (MediaEntry child : mChildren)
			child.setSelectedRecursiveByLink(links);
	}

	/**
	 * This entry or the one below it with the id; null when there is none.
	 */
	public MediaEntry findChildRecursive(long id) {
		if (mId == id)
			return this;
		for (MediaEntry child : mChildren) {
			MediaEntry found = child.findChildRecursive(id);
			if (found != null)
				return found;
		}
		return null;
	}
}
