package unnamed;

public final class LoadingProgress {
   private ResultListener2 listener;

   public LoadingProgress(ResultListener2 resultListener) {
      this.listener = resultListener;
   }

   /**
    * Stage numbers are not in progress order: stage 5 reports 95% before stages 6 to 10 report 50%
    * to 90%. Stages outside 0 to 11 report nothing.
    */
   public final void reportStage(int loadingStage) {
      switch (loadingStage) {
         case 0:
            this.listener.onResult(0, "Loading");
            break;
         case 1:
            this.listener.onResult(10, "Reading properties");
            break;
         case 2:
            this.listener.onResult(20, "Setting Look&Feel");
            break;
         case 3:
            this.listener.onResult(30, "正在载入界面环境");
            break;
         case 4:
            this.listener.onResult(40, "正在创建菜单");
            break;
         case 5:
            this.listener.onResult(95, "正在创建用户界面");
            break;
         case 6:
            this.listener.onResult(50, "Negotiating Connections");
            break;
         case 7:
            this.listener.onResult(60, "Negotiating Connections");
            break;
         case 8:
            this.listener.onResult(70, "Loading images");
            break;
         case 9:
            this.listener.onResult(80, "Negotiating Connections");
            break;
         case 10:
            this.listener.onResult(90, "正在载入界面环境");
            break;
         case 11:
            this.listener.onResult(100, "启动完成!");
            break;
      }

   }

}
