/*
 * Holds one resolution option: a name, an id, a pixel ratio, the video stream size and a sort key,
 * all as public fields with plain accessors.
 */
package com.lenovo.hybridworkspace.okhttp.hmBean;

public class HmResolutions {
    public String name;
    public int devicePixelRatio;
    public String definitionId;
    /**
     * Width and height are plain ints with no range check, so an unset stream size reads 0 by 0.
     */
    public int videoStreamWidth;
    public int videoStreamHeight;
    /**
     * sort is just a stored number; this class defines no ordering of its own, so callers that
     * need one must sort on it themselves.
     */
    public int sort;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDevicePixelRatio() {
        return devicePixelRatio;
    }

    public void setDevicePixelRatio(int devicePixelRatio) {
        this.devicePixelRatio = devicePixelRatio;
    }

    public String getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(String definitionId) {
        this.definitionId = definitionId;
    }

    public int getVideoStreamWidth() {
        return videoStreamWidth;
    }

    public void setVideoStreamWidth(int videoStreamWidth) {
        this.videoStreamWidth = videoStreamWidth;
    }

    public int getVideoStreamHeight() {
        return videoStreamHeight;
    }

    public void setVideoStreamHeight(int videoStreamHeight) {
        this.videoStreamHeight = videoStreamHeight;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
