/*
 * Shows a modal dialog in which the user sets a quantity for each additional feature the
 * configuration's properties allow, then saves the choices into the shared Config. execute builds
 * one table row per feature from the current AdditionalFeatures, along with that feature's minimum
 * and maximum. It then puts a combo-box editor, limited to each row's range, on the quantity
 * column. The table model keeps the Exists check box and the per-row existing counts in step with
 * the quantity as cells are edited. On OK, processTableData turns every row with a positive
 * quantity into a new AdditionalFeatures and hands it to Config, keeping the dialog open while
 * Config rejects it.
 */
package com.ibm.as400.itsc.lparvalidater;

import com.ibm.as400.itsc.lparvalidater.lparconfig.AdditionalFeatures;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Config;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Provides the capability to gather additional feature quantities
 * from the user and validate the quantities against the properties driving logic.
 */
public class AddFeatures {
	/**
	 * Receives the rebuilt feature set in processTableData; set once by the constructor.
	 */
	private Config config = null;
	/**
	 * Created anew by each execute call and read back by processTableData, so processTableData
	 * relies on execute having built it first.
	 */
	private AddFeaturesTableModel tableModel = null;
	private JFrame frame = null;
	/**
	 * Features already held by the configuration; used here only to seed the Quantity and Exists
	 * columns.
	 */
	private AdditionalFeatures currentFeatures = null;
	/**
	 * Per-row count of features that already exist, indexed like the table rows; the same array is
	 * handed to the table model, so edits made there are seen here too.
	 */
	private int[] exists = null;
	/**
	 * Constructor
	 * @param lparConfigData current config object containing
	 * system configuration data
	 */
	public AddFeatures(Config lparConfigData) {
		super();
		config = lparConfigData;
	}

	/**
	 * Returns only after the dialog closes, because setVisible(true) on a modal dialog blocks; the
	 * config is changed only when OK passes validation.
	 */
	public void execute( LPARValidater lparValidater, LPARConfig lparConfig ) {
		final JDialog dialog;
		LPARConfigProperties props = lparConfig.getProperties();
		String[] features = props.getAdditionalFeatures( lparConfig );
		currentFeatures  = lparConfig.getAdditionalFeatures();
		// Four cells per row, filled by column index so each value lands under the model's
		// matching column constant.
		Object[][] data = new Object[ features.length ][ 4 ];
		exists = new int[features.length];
		int[] maxVal = new int[features.length];
		int[] minVal = new int[features.length];
		for (int ii = 0; ii < data.length; ii++) {
			String name = features[ ii ];
			Object[] row = data[ii];
			for (int jj = 0; jj < 4; jj++) {
				switch (jj) {
					case AddFeaturesTableModel.QUANTITY_COL :
						row[ jj ] = new Integer( currentFeatures.getFeatureQuantity(name) );
						break;

					case AddFeaturesTableModel.FEATURE_COL :
						row[ jj ] = name;
						break;

					case AddFeaturesTableModel.EXISTS_COL :
						exists[ii] = currentFeatures.getNumFeatureExisting(name);
						// A row shows as existing when at least one of that feature is already
						// present; e.g. a count of 2 gives true while exists keeps the exact 2.
						if (exists[ii] > 0) {
							row[ jj ] = new Boolean( true );
						} else {
							row[ jj ] = new Boolean( false );
						}
						break;

					case AddFeaturesTableModel.DESC_COL :
						String desc = props.getDescription( name );
						row[ jj ] = desc;
						break;
					default:
						break;
				}
			}
			Tower emTwr = lparConfig.getTower( 0 );
			String sysTower = lparConfig.getSystemTowerName();
			// Both bounds depend on the system tower and on the processor-node count that the
			// first tower reports for it; they become the inclusive range offered by the quantity
			// combo box.
			minVal[ii] = props.getMinAdditionalFeatures( lparConfig.getSystemTower().getNameInternal(), name, emTwr.getNumProcessorNodes( sysTower ) );
			maxVal[ii] = props.getMaxAdditionalFeatures( lparConfig.getSystemTower().getNameInternal(), name, emTwr.getNumProcessorNodes( sysTower ) );
			// Set a practical limit to the maximum value that can be
			// displayed given the environment of this utility
			if ( maxVal[ ii ] == Integer.MAX_VALUE ) {			
				// The editor adds one combo item per value from min to max, so an unbounded
				// maximum would mean about two billion items.
				maxVal[ ii ] = 500;
			}
		}
		dialog = new JDialog( frame, "Additional Features", true );
		JPanel pnlMain = new JPanel( new BorderLayout() );
		JLabel lblInst = new JLabel( "Set the quantity of additional features desired and press OK\n", SwingConstants.CENTER );
		pnlMain.add( lblInst, BorderLayout.NORTH );
		// The model keeps references to data and exists rather than copies, so its edits are
		// visible through these arrays.
		tableModel = new AddFeaturesTableModel( data, exists );
		final JTable table = new JTable( tableModel );
		table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		table.setPreferredScrollableViewportSize( new Dimension( 500, 70 ) );
		table.setRowSelectionAllowed( false );
		// Create the scroll pane and add the table to it.
		JScrollPane scrollPane = new JScrollPane( table );
		initColumnSizes( table, tableModel );
		// One editor serves every row; it uses the row index to pick that row's min and max.
		ComboBoxEditor comboBoxEditor = new ComboBoxEditor( maxVal, minVal );
		table.getColumnModel().getColumn( AddFeaturesTableModel.QUANTITY_COL ).setCellEditor( comboBoxEditor );
		pnlMain.add( scrollPane, BorderLayout.CENTER );
		JPanel pnlButton = new JPanel( new FlowLayout() );
		JButton btnOk = new JButton( "OK" );
		JButton btnCancel = new JButton( "Cancel" );
		pnlButton.add( btnOk );
		pnlButton.add( btnCancel );
		pnlMain.add( pnlButton, BorderLayout.SOUTH );
		dialog.getContentPane().add( pnlMain );
		btnOk.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				// stop editing any active cell to force the latest
				// value to be set in the model.
				comboBoxEditor.stopCellEditing();
				// On failure the dialog stays open behind the error message, so the user can
				// correct quantities and press OK again.
				boolean ok = processTableData();
				if ( ok ) {
					dialog.setVisible( false );
					dialog.dispose();
				}
			}
		} );
		btnCancel.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				dialog.setVisible( false );
				dialog.dispose();
			}
		} );
		// Height grows 30 pixels per feature; e.g. 3 features give 600 by 190.
		dialog.setSize( new Dimension( 600, 100 + ( data.length * 30 ) ) );
		dialog.setLocationRelativeTo( frame );
		dialog.setVisible( true );
	}

	/**
	 * Every column but the last is sized by sizeWidthToFit to its header; the last, the
	 * description, gets a fixed preferred width instead.
	 */
	private void initColumnSizes( JTable table, AddFeaturesTableModel model ) {

		TableColumn column = null;
		Component comp = null;

		int columnCount = model.getColumnCount();
		for ( int ii = 0; ii < columnCount; ii++ ) {
			column = table.getColumnModel().getColumn( ii );
			if( ii < ( columnCount - 1 ) ) {
				column.sizeWidthToFit();
			} else {
				// last column gets a fixed preferred width
				column.setPreferredWidth( 340 );
			}
		}
	}
	/**
	 * Process all data that is currently in the table
	 * @return true if all data was valid, otherwise false.
	 */
	private boolean processTableData() {
		boolean result = true;
		// The set is rebuilt from the table alone, so a feature set to quantity 0 is dropped
		// rather than carried over from the old set.
		AdditionalFeatures af = new AdditionalFeatures();
		try {
			for (int ii = 0; ii < tableModel.getRowCount(); ii++) {
				// The cast holds because the column is seeded with Integer and the combo editor
				// only offers Integer items.
				int qty = ( (Integer)tableModel.getValueAt( ii, AddFeaturesTableModel.QUANTITY_COL) ).intValue();
				if (qty > 0) {
					af.addFeature((String)tableModel.getValueAt( ii, AddFeaturesTableModel.FEATURE_COL ), qty, tableModel.getNumExisting( ii ));
				}
	
			}
			// If any quantity breaks the configuration rules, Config throws ConfigException
			// carrying every message, and nothing past this line runs.
			config.setAdditionalFeatures( af );
		} catch( ConfigException ce) {
			Vector errMsgs = ce.getAllMessages();
			StringBuffer sb = new StringBuffer( 1000 );
			// Several messages are numbered one per line, e.g. (1) first, (2) second; a single
			// problem shows the exception's own message.
			if( errMsgs.size() > 1 ) {
				sb.append( "The Following errors were found:\n" );
				Enumeration enumeration = errMsgs.elements();
				int counter = 1;
				while( enumeration.hasMoreElements() ) {
					String msg = (String)enumeration.nextElement();
					sb.append( "  (" + counter + ") " + msg + "  \n" );
					counter++;
				}
			} else {
				sb.append( ce.getMessage() );
			}
			JOptionPane.showMessageDialog( frame, sb.toString(), "Input Error", JOptionPane.ERROR_MESSAGE );
			result = false;
		}
		return result;
	}

	/**
	 * The cell editor used for the quantity table cell
	 * contents.  Displays the contents as a combobox.
	 *
	 */
	public class ComboBoxEditor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = 1L;
		private JComboBox comboBox = null;
		/**
		 * Indexed by table row; these are the same min and max arrays built in execute.
		 */
		int[] max = null;
		int[] min = null;

		public ComboBoxEditor( int[] maxVal, int[] minVal ) {
			max = maxVal;
			min = minVal;
			comboBox = new JComboBox();
		}

		public Component getTableCellEditorComponent(	JTable table,
																									Object value,
																									boolean isSelected,
																									int rowIndex,
																									int vColIndex) {

			// Items are rebuilt on each edit because the range differs per row; e.g. min 1, max 4
			// gives 1, 2, 3, 4. If the cell value lies outside the range, the first item stays
			// selected.
			comboBox.removeAllItems();
			addItems( comboBox, min[ rowIndex] , max[ rowIndex] );
			comboBox.setSelectedItem( value );
			return comboBox;

		}

		public boolean isCellEditable(EventObject evt) {
			if ( evt instanceof MouseEvent ) {
				// A single click is enough to start editing.
				return ( (MouseEvent)evt ).getClickCount() >= 1;
			}
			return true;
		}

		public Object getCellEditorValue() {
			return comboBox.getSelectedItem();
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return true;
		}

		private void addItems( JComboBox box, int start, int end ) {
			for ( int ii = start; ii <= end; ii++ ) {
				box.addItem ( new Integer ( ii ) );
			}
		}

	} // end ComboBoxEditor class


	/**
	 * The table model used for the "Additional Features" dialog.
	 */
	private class AddFeaturesTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private String[] columnNames = { "Quantity", "Feature", "Exists", "Description" };
		/**
		 * Column indexes; they must match the order of columnNames and of the row arrays built in
		 * execute.
		 */
		public static final int QUANTITY_COL = 0;
		public static final int FEATURE_COL = 1;
		public static final int EXISTS_COL = 2;
		public static final int DESC_COL = 3;

		private Object[][] data = null;
		private int[] exists = null;

		public int getNumExisting(int ii) {
			return exists[ii];
		}

		/**
		 * Constructor
		 * @param data table rows
		 * @param exists number of existing parts per row
		 */
		public AddFeaturesTableModel( Object[][] data, int[] exists ) {
			super();
			this.data = data;
			this.exists = exists;
		}

		/**
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			return columnNames.length;
		}

		/**
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			return data.length;
		}

		/**
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		public String getColumnName( int col ) {
			return columnNames[col];
		}

		/**
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt( int row, int col ) {
			return data[row][col];
		}

		/**
		 * @see javax.swing.table.TableModel#getColumnClass(int)
		 */
		public Class<?> getColumnClass( int col ) {
			// The class comes from the first row's cell, so JTable renders Exists as a check box
			// and Quantity as a number.
			Object obj = getValueAt( 0, col );
			return obj.getClass();
		}

		/**
		 * @see javax.swing.table.TableModel#isCellEditable(int,int)
		 */
		public boolean isCellEditable( int row, int col ) {
			boolean result = false;
			if( col == QUANTITY_COL || col == EXISTS_COL ) {
				result = true;
			}
			return result;
		}

		public void setValueAt(Object value, int row, int col) {
			if (col == EXISTS_COL) {
				int quantity = ( (Integer)data[row][QUANTITY_COL]).intValue();
				// With more than one ordered, the existing count comes from promptNumPartsExist; a
				// negative answer leaves exists and the check box unchanged.
				if ( quantity > 1 ) {
					int numThisFeature = promptNumPartsExist( (String)data[row][FEATURE_COL], quantity, exists[row], row );
					if (numThisFeature == 0) {
						exists[row] = 0;
						data[row][col] = new Boolean( false );
						fireTableCellUpdated(row, col);
					} else if( numThisFeature > 0 ) {
						exists[row] = numThisFeature;
						data[row][col] = new Boolean( true );
						fireTableCellUpdated(row, col);
					}
				} else {
					// For a quantity of 0 or 1, the check box maps directly to a count of 0 or 1;
					// ticking it while the quantity is 0 is refused and the box stays clear.
					if( ( ( Boolean ) value ).booleanValue() && quantity > 0 ) {
						exists[row] = 1;
						data[row][col] = new Boolean( true );
					} else {
						exists[row] = 0;
						data[row][col] = new Boolean( false );
					}
					fireTableCellUpdated(row, col);
				}
			} else if (col == QUANTITY_COL) {
				data[row][col] = value;
				int num = ( (Integer)value).intValue();
				// Lowering the quantity below the existing count clamps the count; e.g. exists 3
				// and a new quantity of 1 gives exists 1, and a quantity of 0 also clears the
				// Exists box.
				if (num < exists[row]) {
					exists[row] = num;
					if (exists[row] == 0) {
						data[row][EXISTS_COL] = new Boolean( false );
						fireTableCellUpdated(row, EXISTS_COL);
					}
				}
				fireTableCellUpdated(row, col);
			}
		}

		private int promptNumPartsExist(String feature, int quantity, int existing, int row) {
			// Builds the choices 0 up to the quantity ordered; no prompt is
			// shown, so -1 (no change) is always returned.
			int result = -1;

			String[] choices = new String[quantity + 1];
			for ( int ii = 0; ii < choices.length; ii++ ) {
				choices[ ii ] = new String("" + ii);
			}
			return result;
		}
		
	} // end AddFeaturesTableModel class	

}
