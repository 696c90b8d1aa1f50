/*
 * Holds three per-platform share switches, of which only the wechat one starts enabled. Each
 * isXShareable getter returns true only when its switch is on and the d.e call, given that
 * platform's package name, also returns true.
 */
package welrevio.umengcenter.share;

public class ShareChannels {

  //微信支持列表
  private boolean wechatEnabled = true;
  //qq支持列表
  private boolean qqEnabled = false;
  //新浪微博支持列表
  private boolean weiboEnabled = false;

  public boolean isWechatShareable() {
    // && short-circuits, so a disabled switch returns false without calling d.e.
    return wechatEnabled && com.blankj.utilcode.util.d.e("com.tencent.mm");
  }

  public void setWechatEnabled(boolean wechatEnabled) {
    this.wechatEnabled = wechatEnabled;
  }

  public boolean isQqShareable() {
    return qqEnabled && com.blankj.utilcode.util.d.e("com.tencent.mobileqq");
  }

  public void setQqEnabled(boolean qqEnabled) {
    this.qqEnabled = qqEnabled;
  }

  public boolean isWeiboShareable() {
    return weiboEnabled && com.blankj.utilcode.util.d.e("com.sina.weibo");
  }

  public void setWeiboEnabled(boolean weiboEnabled) {
    this.weiboEnabled = weiboEnabled;
  }
}
