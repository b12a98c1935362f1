<p>${ucname}，您好：</p>
<p>您的账号为：${ucname}，密码为：${passwd}</p>
<p>请登录后及时修改密码。</p>
<p>${date}</p>
