<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>登录</title></head>
<body><p>请先登录。</p></body></html>
