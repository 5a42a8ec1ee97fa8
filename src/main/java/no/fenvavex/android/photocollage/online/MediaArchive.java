package no.fenvavex.android.photocollage.online;

import java.util.ArrayList;

/**
 * The pages of the media archive, by id.
 */
public class MediaArchive {
	private final ArrayList<MediaEntry> mPages = new ArrayList<MediaEntry>();

	/**
	 * The page with the id; a page that the archive lacks is empty.
	 */
	public synchronized MediaEntry getPage(long id) {
		for (MediaEntry page : mPages) {
			if (page.mId == id)
				return page;
		}
		MediaEntry page = new MediaEntry(id, MediaEntry.TYPE_ALBUM, "", null);
		mPages.add(page);
		return page;
	}

	public synchronized void setSelectedRecursive(boolean selected) {
		for (MediaEntry page : mPages)
			page.setSelectedRecursive(selected);
	}
}
