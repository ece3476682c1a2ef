/*
 * Turns numbered startup stages into a percentage and a label for a MessageListener2.
 */
package unnamed;

public final class StartupProgressReporter {

    private MessageListener2 progress;

    public StartupProgressReporter(final MessageListener2 progress) {
        this.progress = progress;
    }

    /**
     * Stages 0 to 11 map to fixed values, and any other number sends nothing. The percentages
     * don't follow stage order: stage 5 reports 95 while stages 6 to 10 report 50 to 90, and
     * several stages share a label, so calls made in stage order see progress drop from 95 to 50.
     */
    public final void reportStage(final int stage) {
        switch (stage) {
            case 0: {
                this.progress.onMessage(0, "Loading");
                break;
            }
            case 1: {
                this.progress.onMessage(10, "Reading properties");
                break;
            }
            case 11: {
                // Stage 11 is the only stage that reports 100.
                this.progress.onMessage(100, "Finished!");
                break;
            }
            case 2: {
                this.progress.onMessage(20, "Setting Look&Feel");
                break;
            }
            case 3: {
                this.progress.onMessage(30, "Loading environment");
                break;
            }
            case 4: {
                this.progress.onMessage(40, "Creating commands");
                break;
            }
            case 5: {
                this.progress.onMessage(95, "Creating UI");
                break;
            }
            case 6: {
                this.progress.onMessage(50, "Negotiating Connections");
                break;
            }
            case 7: {
                this.progress.onMessage(60, "Negotiating Connections");
                break;
            }
            case 8: {
                this.progress.onMessage(70, "Loading images");
                break;
            }
            case 9: {
                this.progress.onMessage(80, "Negotiating Connections");
                break;
            }
            case 10: {
                this.progress.onMessage(90, "Loading environment");
                break;
            }
        }
    }
}
