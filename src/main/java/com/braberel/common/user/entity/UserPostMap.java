/*
 * A serializable link pairing one user id with one post id, so a user with several posts needs one
 * instance per post.
 */
package com.braberel.common.user.entity;

import java.io.Serializable;

/**
 * 用户岗位关联
 */
public class UserPostMap implements Serializable {

	private static final long serialVersionUID = -2902174516693064482L;

	private Long ucid;
	private Long postid;

	public Long getUcid() {
		return ucid;
	}

	public void setUcid(Long ucid) {
		this.ucid = ucid;
	}

	public Long getPostid() {
		return postid;
	}

	public void setPostid(Long postid) {
		this.postid = postid;
	}
}
