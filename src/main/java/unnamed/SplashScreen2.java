/*
 * Draws the splash screen for a SplashScreen owner and reads its image, texts, progress and flags
 * through SplashScreen's static accessors. onResize loads the image and computes every position
 * that paint uses, so it must run before the first paint. When the owner cannot cancel, paint
 * shows the exit texts. Otherwise it shows the loading title, the image, either the status text or
 * a version line, and a progress bar.
 */
package unnamed;

final class SplashScreen2 extends Widget {
	   protected final void onResize() {
		  
	      SplashScreen.setSplashImage(owner, GraphicsUtil.loadImage("/large/Palringo.png"));
	      
	      // The status text gets its default only while progress is 0.
	      if (SplashScreen.getProgress(owner) == 0) {
	         SplashScreen.setStatusText(owner, Strings.get("splashInitializing"));
	      }
	      
	      // Positions stack on the image height. With an image 60 tall, logoY = 100, statusY = 10
	      // + 100 + 60 = 170 and barY = 170 + 12 + 20 = 202. The title sits one font height above
	      // y 40.
	      this.logoY = 40 + SplashScreen.getSplashImage(owner).getHeight();
	      this.logoX = this.getWidth() / 2;
	      this.titleX = this.getWidth() / 2;
	      this.titleY = 40 - SplashScreen.getFont(owner).getHeight();
	      this.statusX = this.getWidth() / 2;
	      this.statusY = 10 + this.logoY + SplashScreen.getSplashImage(owner).getHeight();
	      // The bar spans three quarters of the width, centred: a width of 240 gives a bar 180
	      // wide at x 30.
	      this.barWidth = (int)((double)this.getWidth() * 0.75D);
	      this.barHeight = 12;
	      this.barPadding = 2;
	      this.barX = (this.getWidth() - this.barWidth) / 2;
	      this.barY = this.statusY + this.barHeight + 20;
	     
	   }

	   protected final void paint(GraphicsWrapper graphics) {
		   
		   graphics.setColor(0xffffff);
	       graphics.fillRect(0, 0, width, height);
	       graphics.setColor(0);
	       
	       // Every text and the image are drawn with anchor 17 at their computed x and y.
	       if(!SplashScreen.isCanCancel(owner)) {
	 
	         graphics.drawText(Strings.get("splashExiting"), this.titleX, this.titleY, 17);
	         graphics.drawImage(SplashScreen.getSplashImage(owner), this.logoX, this.logoY, 17);
	         graphics.drawText(Strings.get("splashSigningOut"), this.statusX, this.statusY, 17);
	      
	       } else {
	    	   
	         graphics.drawText(Strings.get("splashLoadingPalringo"), this.titleX, this.titleY, 17);
	         graphics.drawImage(SplashScreen.getSplashImage(owner), this.logoX, this.logoY, 17);
	         
	         if(SplashScreen.isShowLogo(owner)) {
	            graphics.drawText(SplashScreen.getStatusText(owner), this.statusX, this.statusY, 17);
	         } else {
	           
	        	 graphics.setColor(9014421);
	            // In place of the status text, the version line goes 8 pixels below the progress
	            // bar.
	            graphics.drawText((new StringBuffer()).append("v").append(SplashScreen.getVersionText(owner)).toString(), this.statusX, this.barY + this.barHeight + 8, 17);
	            graphics.setColor(0);
	         }

	         
	         // progress bar
	         graphics.drawRect(this.barX, this.barY, this.barWidth, this.barHeight);
	         graphics.setColor(0x222222);
	         // Fill width is barWidth times the progress percentage, less the padding: a bar 180
	         // wide at 50 percent gives 90 - 2 = 88 pixels.
	         graphics.fillRect(this.barX + this.barPadding, this.barY + this.barPadding, (int)((double)this.barWidth * ((double)SplashScreen.getProgress(owner) / 100.0D)) - this.barPadding, this.barHeight - this.barPadding);
	       }
	   }

	   private int barY;
	   private int barX;
	   private int barWidth;
	   private int barHeight;
	   private int barPadding;
	   private int logoX;
	   private int logoY;
	   private int titleX;
	   private int titleY;
	   private int statusX;
	   private int statusY;
	   private final SplashScreen owner;

	   SplashScreen2(SplashScreen splashscreen) {
	      owner = splashscreen;
	   }
}
