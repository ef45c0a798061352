package com.example.jaitsign;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class MainActivity$PrintLinkListener implements View.OnClickListener
{
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str;
        if (MainActivity.loginUser.getupdatelink().contains("synology")) {
            StringBuilder sb = new StringBuilder();
            sb.append(MainActivity.loginUser.getupdatelink().replace("/jaitsign/", "/print/"));
            sb.append("%EC%A4%91%EC%95%99%EC%A0%95%EB%B3%B4%EA%B8%B0%EC%88%A0_%EC%A0%84%EC%9E%90%EB%8F%99%EC%9D%98%EC%84%9C_%EB%A9%94%EB%89%B4%EC%96%BC_%EB%86%92%EC%9D%80%20%ED%95%B4%EC%83%81%EB%8F%84.pdf");
            str = sb.toString();
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(MainActivity.loginUser.getupdatelink());
            sb2.append("print/%EC%A4%91%EC%95%99%EC%A0%95%EB%B3%B4%EA%B8%B0%EC%88%A0_%EC%A0%84%EC%9E%90%EB%8F%99%EC%9D%98%EC%84%9C_%EB%A9%94%EB%89%B4%EC%96%BC_%EB%86%92%EC%9D%80%20%ED%95%B4%EC%83%81%EB%8F%84.pdf");
            str = sb2.toString();
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
        view.getContext().startActivity(intent);
    }
}
