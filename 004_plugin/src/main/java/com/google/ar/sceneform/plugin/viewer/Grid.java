package com.google.ar.sceneform.plugin.viewer;

/**
 * The default backdrop: a flat grid model and the light probes that light it, both bundles
 * shipped in the plug-in's resources.
 */
public class Grid extends Environment {

    @Override
    public String getEnvironmentSfbUri() {
        return "/environments/grid.sfb";
    }

    @Override
    public String getLightProbesSfbUri() {
        return "/environments/grid_light_probes.sfb";
    }

    @Override
    public String getLightProbesAssetName() {
        return "small_empty_house_2k";
    }
}
