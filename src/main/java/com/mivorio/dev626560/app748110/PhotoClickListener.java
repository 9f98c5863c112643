/*
 * Receives the position of the photo whose detail should open.
 */
package com.mivorio.dev626560.app748110;

public interface PhotoClickListener {
    void openPhotoDetail(int position);
}
