/*
 * Picks the banner, radio and rank modules out of a page template and wraps each in its music-page
 * module class. The copy constructor and setModules both rerun updateModules, which matches each
 * module on its style. Any other style is ignored, and a kind that never appears leaves its getter
 * returning null.
 */
package com.mivaro.cloud.templete.mainpage;

import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.PageTemplate;
import com.mivaro.cloud.templete.musicpage.MusicBannerModule;
import com.mivaro.cloud.templete.musicpage.MusicRadioModule;
import com.mivaro.cloud.templete.musicpage.MusicRankModule;

import java.util.List;

public class MusicTagTemplate extends PageTemplate {

    private MusicBannerModule musicBannerModule;

    private MusicRadioModule musicRadioModule;

    private MusicRankModule musicRankModule;

    public MusicTagTemplate() {
    }

    public MusicTagTemplate(PageTemplate template) {
        super(template);
        updateModules();
    }

    @Override
    public void setModules(List<Module> modules) {
        super.setModules(modules);
        updateModules();
    }

    /**
     * Each match overwrites its field, so the last module of a style wins and a new module list
     * replaces earlier wrappers. Styles missing from the new list keep their old wrappers, and a
     * null or empty list changes nothing.
     */
    private void updateModules() {
        List<Module> modules = this.getModules();
        if (modules == null || modules.size() == 0) {
            return;
        }

        for (Module module : modules) {
            switch (module.getStyle()) {
                case TYPE_BANNER:
                    musicBannerModule = new MusicBannerModule(module);
                    break;

                case TYPE_RADIO:
                    musicRadioModule = new MusicRadioModule(module);
                    break;

                case TYPE_RANK:
                    musicRankModule = new MusicRankModule(module);
                    break;

                default:
                    break;
            }
        }
    }

    public MusicBannerModule getMusicBannerModule() {
        return musicBannerModule;
    }

    /**
     * These setters change only the typed field. The template's module list stays as it was, and a
     * later setModules call can overwrite the field again.
     */
    public void setMusicBannerModule(MusicBannerModule musicBannerModule) {
        this.musicBannerModule = musicBannerModule;
    }

    public MusicRadioModule getMusicRadioModule() {
        return musicRadioModule;
    }

    public void setMusicRadioModule(MusicRadioModule musicRadioModule) {
        this.musicRadioModule = musicRadioModule;
    }

    public MusicRankModule getMusicRankModule() {
        return musicRankModule;
    }

    public void setMusicRankModule(MusicRankModule musicRankModule) {
        this.musicRankModule = musicRankModule;
    }
}
