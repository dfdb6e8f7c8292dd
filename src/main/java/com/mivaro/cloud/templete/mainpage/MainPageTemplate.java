/*
 * Picks the main page's four known module kinds out of a page template and wraps each in its typed
 * module class. The copy constructor and setModules both run updateModules, which walks the module
 * list and matches on each module's style. Modules with any other style are ignored, and kinds
 * that never appear leave their getter returning null.
 */
package com.mivaro.cloud.templete.mainpage;

import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.PageTemplate;

import java.util.List;

public class MainPageTemplate extends PageTemplate {

    private MusicTagModule musicTagModule;

    private RecommendVoiceCommandModule recommendVoiceCommandModule;

    private RecommendSkillModule recommendSkillModule;

    private MainBannerModule mainBannerModule;

    public MainPageTemplate() {
    }

    public MainPageTemplate(PageTemplate template) {
        super(template);
        updateModules();
    }

    @Override
    public void setModules(List<Module> modules) {
        super.setModules(modules);
        updateModules();
    }

    /**
     * Each field is filled only while it is still null. Among several modules of one style the
     * first wins, and a later setModules call does not replace a module that was already wrapped.
     * A null or empty list leaves every field unchanged.
     */
    private void updateModules() {
        List<Module> modules = this.getModules();
        if (modules == null || modules.size() == 0) {
            return;
        }

        for (Module module : modules) {
            // Each module needs a non-null style, because switching on a null enum throws
            // NullPointerException.
            switch (module.getStyle()) {
                case TYPE_MUSIC_TAG:
                    if (musicTagModule == null) {
                        musicTagModule = new MusicTagModule(module);
                    }
                    break;

                case TYPE_VOICE_CMD:
                    if (recommendVoiceCommandModule == null) {
                        recommendVoiceCommandModule = new RecommendVoiceCommandModule(module);
                    }
                    break;

                case TYPE_SKILL_GROUP:
                    if (recommendSkillModule == null) {
                        recommendSkillModule = new RecommendSkillModule(module);
                    }
                    break;

                case TYPE_BANNER:
                    if (mainBannerModule == null) {
                        mainBannerModule = new MainBannerModule(module);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public MusicTagModule getMusicTagModule() {
        return musicTagModule;
    }

    public RecommendVoiceCommandModule getRecommendVoiceCommandModule() {
        return recommendVoiceCommandModule;
    }

    public RecommendSkillModule getRecommendSkillModule() {
        return recommendSkillModule;
    }

    public MainBannerModule getMainBannerModule() {
        return mainBannerModule;
    }
}
