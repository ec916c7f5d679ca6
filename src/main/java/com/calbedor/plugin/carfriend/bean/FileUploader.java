/*
 * Wraps the PublishEntity of an upload task and exposes its title. The title comes back as null,
 * instead of throwing, while no entity is set.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 发布活动的上传任务
 */
public class FileUploader {

    private PublishEntity publishEntity;

    public PublishEntity getPublishEntity() {
        return publishEntity;
    }

    public void setPublishEntity(PublishEntity publishEntity) {
        this.publishEntity = publishEntity;
    }

    /**
     * 任务的标题, 即所发布活动的标题
     */
    public String getTitle() {
        return publishEntity == null ? null : publishEntity.getTitle();
    }
}
