/*
 * Callbacks a drag-enabled grid uses to reorder cells and hide the dragged cell.
 */
package com.calbedor.plugin.carfriend.adapter;

public interface DragGridBaseAdapter {

	void reorderItems(int oldPosition, int newPostion);

	void setHideItem(int hidePosition);

}
