package com.mivaro.captcha;

/**
 * The image the captcha dialog shows while its page loads.
 */
public class ProgressGifSource {

    public int getResource() {
        return R.drawable.login_progress_ring;
    }
}
