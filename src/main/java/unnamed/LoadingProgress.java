/*
 * Turns numbered startup stages into a percentage and a status message on a LoadingCanvas that the
 * constructor creates.
 */
package unnamed;

public final class LoadingProgress {
   public LoadingCanvas progress;

   public LoadingProgress() {
      this.progress = new LoadingCanvas();
   }

   public final void reportStage(int loadingStage) {
      // Stages 0 to 11 are handled; any other value leaves the canvas unchanged. Percentages do
      // not rise with the stage number: stage 5 sets 95 and stage 6 sets 50.
      switch (loadingStage) {
         case 0:
            this.progress.setProgress(0, "Loading");
            break;
         case 1:
            this.progress.setProgress(10, "Reading properties");
            break;
         case 2:
            this.progress.setProgress(20, "Setting Look&Feel");
            break;
         case 3:
            this.progress.setProgress(30, "正在载入界面环境");
            break;
         case 4:
            this.progress.setProgress(40, "正在创建菜单");
            break;
         case 5:
            this.progress.setProgress(95, "正在创建用户界面");
            break;
         case 6:
            this.progress.setProgress(50, "Negotiating Connections");
            break;
         case 7:
            this.progress.setProgress(60, "Negotiating Connections");
            break;
         case 8:
            this.progress.setProgress(70, "Loading images");
            break;
         case 9:
            this.progress.setProgress(80, "Negotiating Connections");
            break;
         case 10:
            this.progress.setProgress(90, "正在载入界面环境");
            break;
         case 11:
            this.progress.setProgress(100, "启动完成!");
            break;
      }

   }

}
