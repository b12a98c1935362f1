/*
 * Plain serializable bean carrying one post-change record for a ucid. It holds the old and new
 * post ids, a change timestamp, and an updating ucid with its own timestamp. It has no logic
 * beyond getters and setters, and UserDao.addPostChange accepts it.
 */
package com.braberel.common.user.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 人员岗位变更记录 实体
 *
 */
public class PostChange implements Serializable {
	private static final long serialVersionUID = -7179389457559482556L;
	private Long id;
	private Long ucid;
	private Long oldpostid;
	private Long newpostid;
	/**
	 * Timestamps use java.sql.Timestamp, the JDBC type for timestamp columns.
	 */
	private Timestamp changetime;
	private Long updateucid;
	private Timestamp updatetime;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	
	public Long getUcid() {
		return ucid;
	}
	public void setUcid(Long ucid) {
		this.ucid = ucid;
	}
	
	public Long getOldpostid() {
		return oldpostid;
	}
	public void setOldpostid(Long oldpostid) {
		this.oldpostid = oldpostid;
	}
	
	public Long getNewpostid() {
		return newpostid;
	}
	public void setNewpostid(Long newpostid) {
		this.newpostid = newpostid;
	}
	
	public Timestamp getChangetime() {
		return changetime;
	}
	public void setChangetime(Timestamp changetime) {
		this.changetime = changetime;
	}
	
	public Long getUpdateucid() {
		return updateucid;
	}
	public void setUpdateucid(Long updateucid) {
		this.updateucid = updateucid;
	}
	
	public Timestamp getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(Timestamp updatetime) {
		this.updatetime = updatetime;
	}
}
