/*
 * Sends HTML mail asynchronously through the Spring JavaMailSenderImpl bean named
 * "javaMailSender", which is looked up through AppUtils when an EmailTools is constructed. Each
 * sendMail call starts a new thread. That thread builds a multipart GBK MimeMessage and sets the
 * sender's configured username as From, with a fixed display name. It then sets the subject, HTML
 * body and one To address, adds Cc addresses in the second overload, and sends. The caller returns
 * as soon as the thread starts, so delivery failures never reach it; they are only logged with the
 * arguments and printed as stack traces.
 */
package com.braberel.common.utils.email;

import com.braberel.common.utils.AppUtils;
import com.braberel.common.utils.ObjectUtils;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

public class EmailTools{
	
	static final Log log = LogFactory.getLog(EmailTools.class);
	
	/**
	 * Resolved in the field initializer, so the bean must exist when EmailTools is constructed; a
	 * bean of another type throws ClassCastException there.
	 */
	private JavaMailSenderImpl javaMailSender = (JavaMailSenderImpl) AppUtils.getApp().getBean("javaMailSender");
	
	public void sendMail(final String mailto,final String text,final String title) throws Exception{
		new Thread(){
			public void run(){
				try {
					MimeMessage mimeMessage = javaMailSender.createMimeMessage();
					// true makes the message multipart; GBK is the charset for subject and body.
					MimeMessageHelper messageHelper = new MimeMessageHelper(mimeMessage,true,"GBK");
					InternetAddress internetAddress = new InternetAddress();
					internetAddress.setAddress(javaMailSender.getUsername());
					internetAddress.setPersonal("示例网");
					messageHelper.setFrom(internetAddress);
					messageHelper.setSubject(title);
					messageHelper.setText(text,true);
					messageHelper.setTo(new InternetAddress(mailto));
					mimeMessage=messageHelper.getMimeMessage();
					javaMailSender.send(mimeMessage);

				} catch (AddressException e) {
					log.error("mailto="+mailto+",text="+text+",title="+title);
					e.printStackTrace();
				} catch (MessagingException e) {
					log.error("mailto="+mailto+",text="+text+",title="+title);
					e.printStackTrace();
				}catch (Exception e) {
					log.error("mailto="+mailto+",text="+text+",title="+title);
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	

	
	public void sendMail(final String mailto,final String[] cc,final String text,final String title) throws Exception{
		new Thread(){
			public void run(){
				try {
					MimeMessage mimeMessage = javaMailSender.createMimeMessage();
					MimeMessageHelper messageHelper = new MimeMessageHelper(mimeMessage,true,"GBK");
					InternetAddress internetAddress = new InternetAddress();
					internetAddress.setAddress(javaMailSender.getUsername());
					internetAddress.setPersonal("示例网");
					messageHelper.setFrom(internetAddress);
					messageHelper.setSubject(title);
					messageHelper.setText(text,true);
					messageHelper.setTo(new InternetAddress(mailto));
					// Cc is added only when ObjectUtils.isNull is false; one malformed entry
					// throws AddressException and the whole message is not sent.
					if(!ObjectUtils.isNull(cc)){
						InternetAddress[] ccAddresses = new InternetAddress[cc.length];
						for(int i=0;i<cc.length;i++){
							ccAddresses[i]=new InternetAddress(cc[i]);
						}
						messageHelper.setCc(ccAddresses);
					}
					
					mimeMessage=messageHelper.getMimeMessage();
					javaMailSender.send(mimeMessage);

				} catch (AddressException e) {
					log.error("mailto="+mailto+",cc="+cc+",text="+text+",title="+title);
					e.printStackTrace();
				} catch (MessagingException e) {
					log.error("mailto="+mailto+",cc="+cc+",text="+text+",title="+title);
					e.printStackTrace();
				}catch (Exception e) {
					log.error("mailto="+mailto+",cc="+cc+",text="+text+",title="+title);
					e.printStackTrace();
				}
			}
		}.start();
	}
	
}
