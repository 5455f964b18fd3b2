/*
 * Tree that draws nodes with CalderexTreeCellRenderer, hides the root and shows expand handles on
 * top-level nodes, so the model root acts only as an invisible container.
 */
package com.calderex.rcms.ui;

import com.calderex.rcms.ui.tree.CalderexTreeCellRenderer;
import com.calderex.rcms.ui.tree.CalderexTreeModel;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class CalderexTree extends JTree
{

    CalderexTreeCellRenderer renderer = new CalderexTreeCellRenderer();
    
    
	public CalderexTree() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
    public CalderexTree(DefaultTreeModel dtm) {
        super(dtm);
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both constructors install the same renderer instance held in the field.
     */
    private void jbInit() throws Exception {
        this.setCellRenderer(renderer);
        this.setRootVisible(false);
        this.setShowsRootHandles(true);
    }
    
    /**
     * Accepts only a CalderexTreeModel; the inherited setModel(TreeModel) still takes any model.
     */
    public void setModel(CalderexTreeModel model) {
    	super.setModel(model);
    }
}
