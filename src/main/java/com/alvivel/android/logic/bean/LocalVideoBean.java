/*
 * Plain holder for a local video's path, addresses and media properties. It has no parsing;
 * callers set the fields directly.
 */
package com.alvivel.android.logic.bean;

/**
 * 本地视频（选择后待发布，或交给播放器播放的视频）
 * 
 */
public class LocalVideoBean {

    // 本地文件路径
    public String localPath;
    // 缩略图（本地路径）
    public String thumbnail;
    // 上传后的视频地址，或要播放的地址
    public String url;
    // 封面地址
    public String cover;
    // 时长（秒）
    public int duration;
    // 大小（M）
    public float size;
    public int width;
    public int height;
    // 旋转角度：0、90、180、270
    public int state;
    // 码率
    public int rate;
    // 格式，如 mp4
    public String format;
}
