/*
 * Embeds a Petri net editor window in a Swing panel and moves nets into and out of it as PNML. The
 * constructor gets the shared Main instance, builds an editor window from it and puts that
 * window's content pane in the panel's center. The load methods pick a storage format from Main's
 * input filters, restore a drawing from a file, swap it into the view and remember the file in
 * iPNMLFile. savePNML and getPNML write to and read from that remembered file, so they depend on
 * an earlier file-based load. Private helpers build places, transitions and arcs into a drawing
 * and register each one by id in a shared table, which arcs use to find their ends.
 */
package org.brivitec;

import CH.ifa.draw.figures.RectangleFigure;
import CH.ifa.draw.framework.Drawing;
import CH.ifa.draw.framework.DrawingEditor;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureAttributeConstant;
import CH.ifa.draw.framework.FigureEnumeration;
import CH.ifa.draw.util.StorageFormat;

import java.awt.Color;
import java.awt.Point;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

import org.brivitec.core.PetriNetImpl;
import org.brivitec.gui.jhotdraw.editor.JDrawingView;
import org.brivitec.gui.jhotdraw.editor.MainWindow;
import org.brivitec.gui.jhotdraw.figures.ArcImpl;
import org.brivitec.gui.jhotdraw.figures.PlaceImpl;
import org.brivitec.gui.jhotdraw.figures.TransitionExtImpl;
import org.brivitec.gui.jhotdraw.figures.TransitionImpl;

public class WorkflowNetPanel extends JPanel
{

	private static final long 	serialVersionUID = 1L;

	/** Telbetix type and parameter the host sets for every Telbetix object. */
	public static String tipoTelbeTix;
	public static String parametroTelbeTix;

	/**
	 * Editor window whose view, net and content pane this panel wraps; it stays null if
	 * initialization failed.
	 */
	private MainWindow         		iPetriEditorMainWindow;
	/**
	 * File behind the current net: set by every file-based load, written by savePNML and read back
	 * by getPNML.
	 */
	private File                	iPNMLFile;
	private Main 					iMainJArp;
	/**
	 * Maps ids to the figures built by the helpers below. It is never cleared, so a later figure
	 * with the same id replaces the earlier entry, and addArc resolves its ends only through this
	 * map.
	 */
	Hashtable table=new Hashtable();
	public WorkflowNetPanel()
	{
		// Requests a double-buffered panel before the editor is embedded.
		super(true);
		initializePetriComponent();
	}

	private void initializePetriComponent()
	{
		// Any failure is printed and swallowed, so the panel is still built but the editor field
		// may be null, and later calls would then fail.
		try
		{
			iMainJArp=Main.getInstance();
			iPetriEditorMainWindow = iMainJArp.createMainWindow();
			
			// Turns off simulation and hides the states panel, so the panel works as a plain
			// editor.
			iPetriEditorMainWindow.setSimulationEnabled(false);
			iPetriEditorMainWindow.getStatesPanel().setVisible(false);
			
			this.setLayout(new java.awt.BorderLayout());
			this.add(iPetriEditorMainWindow.getJFrameContentPane(), "Center");
			
			
		}
		catch (Exception vExc)
		{
			vExc.printStackTrace();
		}

	}
	
	public void loadPNMLFromFilePath(String aPNMLFilePath) throws IOException
	{
		loadPNMLFromFile(new File(aPNMLFilePath));
	}
    public void loadPNMLFromString(String aPNMLString) throws IOException
    {
        // The temp file name comes from the current time, and the file is created empty, so the
        // append below writes only this string. It then becomes iPNMLFile, which means later saves
        // go to the temp file.
        iPNMLFile = File.createTempFile(System.currentTimeMillis()+"", ".pnml");
        // The string is encoded as ISO-8859-1, the same charset getPNML uses when it reads the
        // file back. Write errors are swallowed inside writeToFile, so loading goes ahead anyway
        // and reports any failure itself.
        this.writeToFile(aPNMLString, iPNMLFile, "ISO-8859-1", true);
        loadFile(iPNMLFile.getAbsolutePath());
    }
	public void loadPNMLFromFile(File aPNMLFile) throws IOException
	{
		iPNMLFile = aPNMLFile;
		this.loadFile(iPNMLFile.getAbsolutePath());
	}
	private void loadFile(String aFileName) throws IOException
	{
		  DrawingEditor ed = iPetriEditorMainWindow;
		  // The chooser is never shown; it only holds the registered filters, and the format is
		  // taken from its currently selected filter, not from the file's name or content.
		  JFileChooser vFileChooser = new JFileChooser();

		  iMainJArp.getInputFilters().registerFileFilters(vFileChooser);
		  StorageFormat foundFormat = iMainJArp.getInputFilters().findStorageFormat(vFileChooser.getFileFilter());

		  if (foundFormat != null)
		  {
		    Drawing restoredDrawing = foundFormat.restore(aFileName);
		    if (restoredDrawing != null)
		    {
		      // The old drawing is released only after a successful restore, so a failed load
		      // leaves the current net in place.
		      ed.view().drawing().release();
		      ed.view().setDrawing(restoredDrawing);
		      iPetriEditorMainWindow.setFileName(aFileName);
		      ((PetriNetImpl)iPetriEditorMainWindow.getNet()).setChanged(false);
		      return;
		    }
		    else
		    {
		      // The format exists but could not restore this file.
		      throw new IOException("Unknown file type: could not open file '" + aFileName + "'");
		    }
		  }
		  else
		  {
		    // No registered format matched the chooser's selected filter.
		    throw new IOException("Not a valid file format: " + vFileChooser.getFileFilter());
		  }
    }
	public void loadPNMLFromParser(String aPNMLFilePath) throws IOException
	{
		loadPNMLFromParser(new File(aPNMLFilePath));
	}
    public void loadPNMLFromParser(File aPNMLFile) throws IOException
    {
        iPNMLFile = aPNMLFile;
        this.loadFromParser(iPNMLFile.getAbsolutePath());
    }
    /**
     * Does the same steps as loadFile: same format lookup, same swap of drawings and the same two
     * exceptions.
     */
    private void loadFromParser(String aFileName) throws IOException
    {
          DrawingEditor ed = iPetriEditorMainWindow;
          JFileChooser vFileChooser = new JFileChooser();

          iMainJArp.getInputFilters().registerFileFilters(vFileChooser);
          StorageFormat foundFormat = iMainJArp.getInputFilters().findStorageFormat(vFileChooser.getFileFilter());
          if (foundFormat != null)
          {
            Drawing restoredDrawing = foundFormat.restore(aFileName);
            if (restoredDrawing != null)
            {
              ed.view().drawing().release();
              ed.view().setDrawing(restoredDrawing);
              iPetriEditorMainWindow.setFileName(aFileName);
              ((PetriNetImpl)iPetriEditorMainWindow.getNet()).setChanged(false);
              return;
            }
            else
            {
              throw new IOException("Unknown file type: could not open file '" + aFileName + "'");
            }
          }
          else
          {
            throw new IOException("Not a valid file format: " + vFileChooser.getFileFilter());
          }
    }
    
	public void savePNML() throws Exception
	{
	  // Does nothing when the net is unchanged. Otherwise it needs iPNMLFile from an earlier
	  // file-based load, because the output format is looked up from that file.
	  if (this.isChanged())
	  {
	    StorageFormat foundFormat = Main.getInstance().getOutputFilters().findStorageFormat(iPNMLFile);
	    if (foundFormat != null)
	    {
	      // The editor's file name is set to the name that store returns.
	      this.iPetriEditorMainWindow.setFileName(foundFormat.store(iPNMLFile.getAbsolutePath(), iPetriEditorMainWindow.getNet()));
	      // The changed flag is cleared only for formats that can also be restored; after saving
	      // in any other format the net still counts as changed.
	      if (foundFormat.isRestoreFormat())
	      {
	        ((PetriNetImpl)iPetriEditorMainWindow.getNet()).setChanged(false);
	      }
	    }
	  }
	}
	public void setPopupMenuBuilder(PopupMenuBuilder aPopupMenuBuilder)
	{
		iPetriEditorMainWindow.setPopupMenuBuilder(aPopupMenuBuilder);
	}
	public JDrawingView getDrawingView()
	{
		return iPetriEditorMainWindow.getDrawingArea();
	}
	public CH.ifa.draw.framework.Figure[] getSelectedFigures()
	{
		FigureEnumeration vSelection = this.getDrawingView().selection();
		Vector vFigures = new Vector();
		// Copies the selection into a list and then resets the enumeration so it can be walked
		// again; an empty selection gives a zero-length array.
		while (vSelection.hasNextFigure())
		{
			vFigures.add(vSelection.nextFigure());
		}
		vSelection.reset();
		CH.ifa.draw.framework.Figure[] vResult = (CH.ifa.draw.framework.Figure[])vFigures.toArray(new CH.ifa.draw.framework.Figure[0]);
		return vResult;
	}
	public String getPNML()
	{
		try
		{
			// Saves pending edits first, so the text returned reflects the editor, not a stale
			// file.
			this.savePNML();

			FileInputStream file = new FileInputStream(iPNMLFile);
			// Closing the data stream also closes the wrapped file stream.
			try (DataInputStream in = new DataInputStream(file))
			{
				// For a local file, available() gives the bytes left to read, so the whole file is
				// read in one go.
				byte[] b = new byte[in.available()];
				in.readFully(b);
				return new String(b, 0, b.length, "ISO-8859-1");
			}
		}
		catch(Exception vExc)
		{ 
			// Any failure to save, open or read ends here and the method returns null.
			vExc.printStackTrace();
		}
		return null;
	}
	
	private void writeToFile(String aString, File aFile, String anEncoding, boolean aAppend)
	{
	  try
	  {
		  OutputStream vOut = new FileOutputStream(aFile, aAppend);
	    // Both the writer and the raw stream are closed when the block ends, in reverse order.
	    try (vOut; Writer vWriter = new BufferedWriter(new OutputStreamWriter(vOut, anEncoding)))
	    {
	      vWriter.write(aString);
	      vWriter.flush();
	    }
	  } 
	  catch (FileNotFoundException vExc)
	  {
	    vExc.printStackTrace();
	  } 
	  catch (UnsupportedEncodingException vExc)
	  {
	    vExc.printStackTrace();
	  }
	  catch (IOException vExc)
	  {
	    vExc.printStackTrace();
	  }

	}
	public boolean isChanged()
	{
		return ((PetriNetImpl)iPetriEditorMainWindow.getNet()).isChanged();
	}
	public void loadPNMLFromDrawing(){

		DrawingEditor ed = iPetriEditorMainWindow;
		// Starts a new, empty net as the drawing, fills it with the sample net, and only then
		// swaps it into the view. iPNMLFile and the file name are left as they were.
		Drawing restoredDrawing = new PetriNetImpl();

		if (restoredDrawing != null){
			drawEsempio2(restoredDrawing);
			ed.view().drawing().release();
			ed.view().setDrawing(restoredDrawing);
			((PetriNetImpl)iPetriEditorMainWindow.getNet()).setChanged(false);
		}

	}  

	private void drawEsempio2(Drawing v){


		// Places get 20x20 bounds: "L01" at (300,0) spans to (320,20). Each id is the table key
		// used by the arcs; the display name is set separately.
		Figure p1=addPlace(v,"L01",new Point(300,0));
		((PlaceImpl)p1).setName("Inizio");

		Figure p2=addPlace(v,"L02",new Point(150,200));
		((PlaceImpl)p2).setName("L2");


		Figure p3=addPlace(v,"L03",new Point(450,200));
		((PlaceImpl)p3).setName("L3");
		
		Figure p4=addPlace(v,"L04",new Point(300,400));
		((PlaceImpl)p4).setName("L4");

		Figure p5=addPlace(v,"L05",new Point(300,500));
		((PlaceImpl)p5).setName("L5");


	   // This transition is built and registered in the table with two conditions, but it is never
	   // added to the drawing, so it does not appear on screen.
	   Figure smt1=buildTelbetixTransition("smt1",new Point(500,500),new Point(550,550));
	   ((TransitionExtImpl)smt1).addCondition("smt11",new Object());
	   ((TransitionExtImpl)smt1).addCondition("smt12",new Object());
		

		Figure t1=addTransitionExt(v,"T01",new Point(300,100));
		((TransitionExtImpl)t1).addCondition("C1", new Object());
		((TransitionExtImpl)t1).addCondition("C2", new Object());
		((TransitionExtImpl)t1).addCondition("C3", new Object());

		// Plain transitions default to 50 wide and 150 tall, so "T02" spans (150,300) to
		// (200,450).
		addTransition(v,"T02", new Point(150,300));

		addTransition(v,"T03", new Point(450,300));

		// Arcs come last because each end is looked up by id in the table: T01 fans out from L01
		// to L02, L03 and L05, and both branches join again at L04.
		addArc(v,"a1",   "L01", "T01");
		addArc(v,"a3",    "T01", "L02");
		addArc(v,"a4",    "T01", "L03");
		addArc(v,"a5",    "T01", "L05");

		addArc(v,"a2",    "L02" ,"T02");
		addArc(v,"a6",    "T02" ,"L04");
		addArc(v,"a7",    "L03" ,"T03");
		addArc(v,"a8",    "T03" ,"L04");

	
	}
	private void setFigureName(Figure f,String name){
		// Sets the attribute keyed "Name" on the figure.
		f.setAttribute(FigureAttributeConstant.getConstant("Name"), name);
		
	}
	/**
	 * Builds a small net of colored figures, an extended transition and a rectangle; the arc "b13"
	 * links a place to that plain rectangle.
	 */
	private void drawTest(Drawing v){


		Figure f=addTransition(v,"t1", new Point(20,20), new Point(60,60));
		setFigureColor(f, Color.YELLOW);


		f=addPlace(v,"p1",new Point(250,300),new Point(280,320));
		setFigureColor(f, Color.GREEN);
		
		f=addTransition(v,"t2", new Point(400,600), new Point(430,630));
		setFigureColor(f, Color.CYAN);
		
		addTransitionExt(v,"t3", new Point(200,200), new Point(240,240));
		addRectangle(v,"r1", new Point(600,200), new Point(620,210));

		addArc(v,"a11",   "t1", "p1");
		addArc(v,"a21",   "t2", "p1");
		addArc(v,"a13",    "p1", "t3");
		addArc(v,"b13",    "p1", "r1");
	}

	private void setFigureColor(Figure f,Color color){
		f.setAttribute(FigureAttributeConstant.FILL_COLOR, color);
		
	}
	private Figure addPlace(Drawing v,String id,Point p1){
		// Default place size is 20x20 from the given corner.
		Point P2=new Point(p1.x+20,p1.y+20);
		return addPlace(v,id,p1,P2);
	}

	private Figure addPlace(Drawing v,String id,Point p1,Point p2){
		Figure f=new PlaceImpl(p1,p2);
		table.put(id,f);
		f.setAttribute(FigureAttributeConstant.getConstant("id"), id);
		v.add(f);
		return f;
	}
	private  Figure addArc(Drawing v,String id,String source,String dest){
		// The arc is registered before its ends are looked up; a source or dest id not yet in the
		// table gives a null component.
		Figure f=new ArcImpl();
		table.put(id,f);

		f.setAttribute(FigureAttributeConstant.getConstant("id"), id);

		f.setAttribute(FigureAttributeConstant.getConstant("StartComponent"), table.get(source));

		f.setAttribute(FigureAttributeConstant.getConstant("EndComponent"), table.get(dest));
		
		v.add(f);
		return f;
	}

	private  Figure addTransition(Drawing v,String id,Point p1,Point p2){
		Figure f=new TransitionImpl(p1,p2);
		f.setAttribute(FigureAttributeConstant.getConstant("id"), id);
		v.add(f);
		table.put(id,f);
		return f;
	}

	private  Figure addTransition(Drawing v,String id,Point p1){
		// Default size is 50x150: (150,300) becomes (200,450).
		Point P2=new Point(p1.x+50,p1.y+150);
		return addTransition(v,id,p1,P2);
	}
	private  Figure addTransitionExt(Drawing v,String id,Point p1){
		// Extended transitions default to a 50x50 square.
		Point P2=new Point(p1.x+50,p1.y+50);
		return addTransitionExt(v,id,p1,P2);
	}

	private  Figure addTransitionExt(Drawing v,String id,Point p1,Point p2){
		Figure f=new TransitionExtImpl(p1,p2);
		f.setAttribute(FigureAttributeConstant.getConstant("id"), id);
		
		v.add(f);
		table.put(id,f);
		
		return f;
	}
private Figure addRectangle(Drawing v,String id,Point p1,Point p2){
	Figure f=new RectangleFigure(p1,p2);
	f.setAttribute(FigureAttributeConstant.getConstant("id"), id);
	v.add(f);
	table.put(id,f);
	return f;
}
// Registers the transition by id without adding it to any drawing
private  Figure buildTelbetixTransition(String id,Point p1,Point p2){
	// Because the figure is in the table, addArc calls can still attach to it by id.
	Figure f=new TransitionExtImpl(p1,p2);

	f.setAttribute(FigureAttributeConstant.getConstant("id"), id);
	
	table.put(id,f);

	
	return f;
}
	


}
