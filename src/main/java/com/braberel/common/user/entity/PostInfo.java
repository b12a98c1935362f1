/*
 * Post node in a tree. Each instance keeps its parent id and a list of child posts. clone copies
 * the whole subtree, so the copy can be rearranged without touching the source tree's child lists.
 */
package com.braberel.common.user.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 岗位信息
 *
 */
public class PostInfo implements Serializable, Cloneable{

	private static final long serialVersionUID = 579290899065013412L;
	
	private Long postid;				//岗位ID
	private String encryptPostId;		//岗位ID加密
	private String postname;			//岗位名称
	private Long parentid;				//父岗位ID
	private Long office;				//岗位所属科室
	private Long postType;				//岗位类型
	
	private List<PostInfo> childPost;	//子集
	
	/**
	 * super.clone copies fields shallowly, so the child list is replaced with a fresh one filled
	 * by recursive clones. A null source list becomes an empty list in the copy.
	 */
	@Override
	public PostInfo clone() throws CloneNotSupportedException {
		PostInfo postInfo = (PostInfo) super.clone();
		postInfo.childPost = new ArrayList<PostInfo>();
		if(childPost != null){
			for(PostInfo p : childPost){
				postInfo.childPost.add(p.clone());
			}
		}
		return postInfo;
	}
	
	public Long getPostid() {
		return postid;
	}
	public void setPostid(Long postid) {
		this.postid = postid;
	}
	public String getPostname() {
		return postname;
	}
	public void setPostname(String postname) {
		this.postname = postname;
	}
	public Long getParentid() {
		return parentid;
	}
	public void setParentid(Long parentid) {
		this.parentid = parentid;
	}
	/**
	 * The list is created on first access, so callers can add children without a null check. The
	 * returned list is the live field, not a copy.
	 */
	public List<PostInfo> getChildPost() {
		if(childPost == null){
			childPost = new ArrayList<PostInfo>();
		}
		return childPost;
	}
	public void setChildPost(List<PostInfo> childPost) {
		this.childPost = childPost;
	}
	public Long getOffice() {
		return office;
	}
	public void setOffice(Long office) {
		this.office = office;
	}
	public Long getPostType() {
		return postType;
	}
	public void setPostType(Long postType) {
		this.postType = postType;
	}
	public String getEncryptPostId() {
		return encryptPostId;
	}
	public void setEncryptPostId(String encryptPostId) {
		this.encryptPostId = encryptPostId;
	}
}
