/*
 * Contract for views that can show and hide a loading indicator.
 */
package com.zentalia.tuneIn;

public interface LoadingView {

    void showLoading();

    void hideLoading();


}
