/*
 * The start: a window holding a WorkflowNetPanel that loads the PNML file named as the first
 * argument, or the sample net when none is named.
 */
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.brivitec.WorkflowNetPanel;

public class WorkflowNetPanelExample {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			WorkflowNetPanel panel = new WorkflowNetPanel();
			try {
				if (args.length > 0) {
					panel.loadPNMLFromFilePath(args[0]);
				} else {
					panel.loadPNMLFromDrawing();
				}
			} catch (IOException e) {
				System.err.println(e.getMessage());
				System.exit(1);
			}
			JFrame frame = new JFrame("WorkflowNetPanel");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(panel);
			frame.setSize(900, 700);
			frame.setVisible(true);
		});
	}
}
