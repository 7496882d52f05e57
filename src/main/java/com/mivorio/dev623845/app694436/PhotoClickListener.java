/*
 * A one-method callback that receives the position of a tapped item; a lambda can implement it.
 */
package com.mivorio.dev623845.app694436;

/**
 * Told which grid position was tapped.
 */
public interface PhotoClickListener {
    void onPhotoClicked(int position);
}
