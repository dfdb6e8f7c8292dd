/*
 * Gives a module's generic element list a typed view as banners and keeps the two in step. The
 * copy constructor and every setElements call rebuild the banner list from the elements, and
 * setMainBanners writes the banners back as the module's elements. Elements that are not single
 * elements are left out of the banner view but stay in the element list.
 */
package com.mivaro.cloud.templete.mainpage;

import android.support.annotation.NonNull;

import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.List;

public class MainBannerModule extends Module {

    private List<MainBanner> mainBanners;

    public MainBannerModule() {
    }

    public MainBannerModule(@NonNull Module module) {
        super(module);
        this.mainBanners = translate(module.getElements());
    }

    public List<MainBanner> getMainBanners() {
        return mainBanners;
    }

    public void setMainBanners(List<MainBanner> mainBanners) {
        // Calling the parent setter directly skips this class's setElements override, so the given
        // list itself becomes the typed view instead of being rebuilt by translate.
        super.setElements(new ArrayList<BaseElement>(mainBanners));
        this.mainBanners = mainBanners;
    }

    @Override
    public void setElements(List<BaseElement> elements) {
        super.setElements(elements);
        this.mainBanners = translate(elements);
    }

    /**
     * Always returns a new list, empty for null or empty input, and keeps element order. For
     * example, elements [single, group, single] give two banners.
     */
    private List<MainBanner> translate(List<BaseElement> elements) {
        List<MainBanner> mainBanners = new ArrayList<>();

        if (elements == null || elements.size() <= 0) {
            return mainBanners;
        }

        for (int i = 0; i < elements.size(); i++) {
            BaseElement element = elements.get(i);
            if (!(element instanceof SingleElement)) {
                continue;
            }
            mainBanners.add(new MainBanner((SingleElement) element));
        }
        return mainBanners;
    }
}
