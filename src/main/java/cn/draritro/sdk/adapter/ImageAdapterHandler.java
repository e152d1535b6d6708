/*
 * Refresh handler for ImageGridAdapter: a message triggers notifyDataSetChanged only when its arg1
 * equals the imageMode copied into this handler, and all other messages are ignored.
 */
package cn.draritro.sdk.adapter;

import android.os.Message;

import cn.draritro.sdk.util.SafeHandler;

final class ImageAdapterHandler extends SafeHandler {
    final ImageGridAdapter adapter;

    ImageAdapterHandler(ImageGridAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("rawtypes")
	public void handleMessage(Message msg) {
        if (msg.arg1 == this.imageMode) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
