/*
 * Holds an uploaded image's path and its md5 form, with value equality. equals and hashCode both
 * compare exactly these two fields, so they stay consistent with each other.
 */
package com.lb.duoduo.module.Entity;

/**
 * 图片上传返回值转换类
 */
public class ImageUploadEntity {

    private String img_url;

    private String md5_img_url;

    public String getImg_url() {
	return img_url;
    }

    public void setImg_url(String img_url) {
	this.img_url = img_url;
    }

    public String getMd5_img_url() {
	return md5_img_url;
    }

    public void setMd5_img_url(String md5_img_url) {
	this.md5_img_url = md5_img_url;
    }

    @Override
    public String toString() {
	return "ImageUploadEntity [img_url=" + img_url + ", md5_img_url=" + md5_img_url + "]";
    }

    public ImageUploadEntity(String img_url, String md5_img_url) {
	super();
	this.img_url = img_url;
	this.md5_img_url = md5_img_url;
    }

    public ImageUploadEntity() {
	super();
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	// Null fields count as 0, so an instance with both fields null hashes to 31*(31*1+0)+0 = 961.
	result = prime * result + ((img_url == null) ? 0 : img_url.hashCode());
	result = prime * result + ((md5_img_url == null) ? 0 : md5_img_url.hashCode());
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	// Compares exact classes, so a subclass instance never equals a plain ImageUploadEntity.
	if (getClass() != obj.getClass())
	    return false;
	ImageUploadEntity other = (ImageUploadEntity) obj;
	// Two nulls match, but a null against a value does not.
	if (img_url == null) {
	    if (other.img_url != null)
		return false;
	} else if (!img_url.equals(other.img_url))
	    return false;
	if (md5_img_url == null) {
	    if (other.md5_img_url != null)
		return false;
	} else if (!md5_img_url.equals(other.md5_img_url))
	    return false;
	return true;
    }

}
