/*
 * Builds the program's one menu bar and keeps its desktop items enabled or disabled to match the
 * main window's current desktop. getInstance creates the bar once, and the constructor fills the
 * File, Tools, FX Research and Help menus. Each File action except Exit opens a dialog or calls
 * the current desktop held by MainWindow, then calls setMenuSensitivity so the enabled items match
 * any desktop that was opened, closed or saved. The six item fields are exactly the items
 * setMenuSensitivity toggles; nothing here disables the other items. exitApplication asks for
 * confirmation before ending the program when the desktop has unsaved changes.
 */
package sf.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import sf.Config;

public class MainMenu extends JMenuBar {

    private JMenuItem _mNewWorkspaceMenuItem = null;
    private JMenuItem _mSetDefaultDesktopMenuItem = null;
    private JMenuItem _mDeleteWorkSpaceMenuItem = null;
    private JMenuItem _mCloseDesktopMenuItem = null;
    private JMenuItem _mSaveAsDesktopMenuItem = null;
    private JMenuItem _mSaveDesktopMenuItem = null;
    /**
     * Created on the first getInstance call, with no locking; every later call returns the same
     * bar.
     */
    private static MainMenu _mInstance = null;

    /**
     * Private, so getInstance is the only way to get the menu bar.
     */
    private MainMenu() {
        addItems();
    }

    public static MainMenu getInstance() {
        if (_mInstance == null) {
            _mInstance = new MainMenu();
        }
        return _mInstance;
    }

    private void addItems() {
        JMenu menu = new JMenu("File");
        add(menu);

        JMenuItem mi = new JMenuItem("New Desktop");
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                NewDesktop nd = new NewDesktop();
                nd.setVisible(true);
                // Item states are refreshed once the dialog's setVisible call returns.
                setMenuSensitivity();
            }
        });

        mi = new JMenuItem("Open Desktop");
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser();
                // The chooser starts in the configured common folder, and WorkspaceFilter limits
                // the list to folders and .sxd files.
                fc.setCurrentDirectory(new File(Config.getInstance().getCommonFolder()));
                fc.setFileFilter(new WorkspaceFilter());
                if (fc.showOpenDialog(MainWindow.getInstance()) == JFileChooser.APPROVE_OPTION) {
                    File fl = fc.getSelectedFile();
                    // A typed file name that does not exist gets an error message instead of a
                    // load attempt, and the item states stay unchanged.
                    if (!fl.exists()) {
                        JOptionPane.showMessageDialog(MainWindow.getInstance(), "Error opening the desktop.", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // A static call that is passed the absolute path of the chosen file.
                    Desktop.loadDesktop(fl.getAbsolutePath());
                    setMenuSensitivity();
                }
            }
        });

        mi = new JMenuItem("Save Desktop");
        menu.add(mi);
        _mSaveDesktopMenuItem = mi;
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The only difference from Save Desktop As is the false argument to saveDesktop.
                MainWindow.getInstance().getDesktop().saveDesktop(false);
                setMenuSensitivity();
            }
        });

        mi = new JMenuItem("Save Desktop As");
        menu.add(mi);
        _mSaveAsDesktopMenuItem = mi;
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                MainWindow.getInstance().getDesktop().saveDesktop(true);
                setMenuSensitivity();
            }
        });

        mi = new JMenuItem("Close Desktop");
        menu.add(mi);
        _mCloseDesktopMenuItem = mi;
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                MainWindow.getInstance().closeCurrentDesktop();
                setMenuSensitivity();
            }
        });

        mi = new JMenuItem("Set As Default Desktop");
        menu.add(mi);
        _mSetDefaultDesktopMenuItem = mi;
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // This item is enabled only when the desktop has a file name, so fn is not null
                // here.
                String fn = MainWindow.getInstance().getDesktop().getFileName();
                // This changes the setting in memory first. If the write below fails, the error is
                // shown but the in-memory default stays changed.
                Config.getInstance().setDefaultDesktop(fn);
                try {
                    Config.getInstance().writeUserPropertiesToFile();
                    String name = MainWindow.getInstance().getDesktop().getName();
                    JOptionPane.showMessageDialog(MainWindow.getInstance(),
                            "Desktop " + name + " is set as default.",
                            "Success", JOptionPane.INFORMATION_MESSAGE);
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(MainWindow.getInstance(),
                            "Error writing configuration.",
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
                setMenuSensitivity();
            }
        });

        menu.addSeparator();

        mi = new JMenuItem("New Workspace");
        menu.add(mi);
        _mNewWorkspaceMenuItem = mi;
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                NewWorkspace ws = new NewWorkspace();
                ws.setVisible(true);
                setMenuSensitivity();
            }
        });

        mi = new JMenuItem("Delete Workspaces");
        menu.add(mi);
        _mDeleteWorkSpaceMenuItem = mi;
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // This item is enabled only while a workspace is selected, because of the check in
                // setMenuSensitivity.
                MainWindow.getInstance().getDesktop().deleteCurrentWorkspace();
                setMenuSensitivity();
            }
        });

        menu.addSeparator();

        mi = new JMenuItem("Exit");
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                exitApplication();
            }
        });

        // The Tools menu is added to the bar after its first item. Training mode is appended
        // later, and it still shows because a JMenu can take items after it is on the bar.
        menu = new JMenu("Tools");
        mi = new JMenuItem("Settings");
        menu.add(mi);

        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SettingsUI.getInstance().setVisible(true);
            }
        });
        add(menu);

        mi = new JMenuItem("Training mode");
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                TrainingModeWindow.getInstance().setVisible(true);
            }
        });

        // These items open fixed pages in the system browser. Launch failures are logged under
        // LoginDialog's logger name, not this class's.
        menu = new JMenu("FX Research");
        add(menu);

        mi = new JMenuItem("Yahoo Finance");
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
                    URI uri = new URI("http://finance.yahoo.com/");
                    try {
                        desktop.browse(uri);
                    } catch (IOException ex) {
                        Logger.getLogger(LoginDialog.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } catch (URISyntaxException ex) {
                    Logger.getLogger(LoginDialog.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        mi = new JMenuItem("Google Finance");
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
                    URI uri = new URI("http://www.google.com/finance");
                    try {
                        desktop.browse(uri);
                    } catch (IOException ex) {
                        Logger.getLogger(LoginDialog.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } catch (URISyntaxException ex) {
                    Logger.getLogger(LoginDialog.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        mi = new JMenuItem("US Earnings Calendar");
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
                    URI uri = new URI("http://biz.yahoo.com/research/earncal/today.html");
                    try {
                        desktop.browse(uri);
                    } catch (IOException ex) {
                        Logger.getLogger(LoginDialog.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } catch (URISyntaxException ex) {
                    Logger.getLogger(LoginDialog.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        menu = new JMenu("Help");
        add(menu);

        // Online Help and the video item below open the same home page.
        mi = new JMenuItem("Online Help");
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
                    URI uri = new URI("http://www.vendor.example");
                    try {
                        desktop.browse(uri);
                    } catch (IOException ex) {
                        Logger.getLogger(LoginDialog.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } catch (URISyntaxException ex) {
                    Logger.getLogger(LoginDialog.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        
        mi = new JMenuItem("Video Tutorual");
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
                    URI uri = new URI("http://www.vendor.example");
                    try {
                        desktop.browse(uri);
                    } catch (IOException ex) {
                        Logger.getLogger(LoginDialog.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } catch (URISyntaxException ex) {
                    Logger.getLogger(LoginDialog.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        
        
        menu.addSeparator();

        mi = new JMenuItem("About");
        menu.add(mi);
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                AboutDialog.getInstance().setVisible(true);
            }
        });
    }

    /**
     * Ends the program, after asking when the desktop is not saved. File > Exit and the main
     * window's close box both come here.
     */
    public void exitApplication() {
        // With no desktop, or a desktop that is not dirty, the program exits at once. Only an
        // explicit Yes exits; No, or closing the confirm box, returns and the program keeps
        // running.
        if ((MainWindow.getInstance().getDesktop() != null) && MainWindow.getInstance().getDesktop().isDirty()) {
            int res = JOptionPane.showConfirmDialog(MainWindow.getInstance(),
                    "The desktop is not saved. Are you sure you want to close the application ?",
                    "Confirm", JOptionPane.YES_NO_OPTION);
            if (res != JOptionPane.YES_OPTION) {
                return;
            }
        }
        System.exit(0);
    }

    /**
     * Directories are accepted so the user can browse into folders. Other files must have a full
     * path ending in ".sxd", and the check is case-sensitive, so a file ending in ".SXD" is
     * hidden. The description is the text shown in the chooser's file-type box.
     */
    private class WorkspaceFilter extends FileFilter {

        @Override
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
            return f.getAbsolutePath().endsWith(".sxd");
        }

        @Override
        public String getDescription() {
            return "StockChart Desktop";
        }
    }

    /**
     * Expects addItems to have run, which the constructor ensures, so all six fields are set. With
     * no desktop, all six are disabled. With a desktop, New Workspace, Close, Save and Save As are
     * enabled. Delete is enabled only while a workspace is selected, and Set As Default only once
     * the desktop has a file name. For example, a desktop that has never been saved has no file
     * name, so Set As Default stays off until it is.
     */
    public void setMenuSensitivity() {
        if (MainWindow.getInstance().getDesktop() == null) {
            _mNewWorkspaceMenuItem.setEnabled(false);
            _mDeleteWorkSpaceMenuItem.setEnabled(false);
            _mCloseDesktopMenuItem.setEnabled(false);
            _mSaveAsDesktopMenuItem.setEnabled(false);
            _mSaveDesktopMenuItem.setEnabled(false);
            _mSetDefaultDesktopMenuItem.setEnabled(false);
        } else {
            _mNewWorkspaceMenuItem.setEnabled(true);
            if (MainWindow.getInstance().getDesktop().getSelectedWorkspace() == null) {
                _mDeleteWorkSpaceMenuItem.setEnabled(false);
            } else {
                _mDeleteWorkSpaceMenuItem.setEnabled(true);
            }
            _mCloseDesktopMenuItem.setEnabled(true);
            _mSaveAsDesktopMenuItem.setEnabled(true);
            _mSaveDesktopMenuItem.setEnabled(true);
            if (MainWindow.getInstance().getDesktop().getFileName() == null) {
                _mSetDefaultDesktopMenuItem.setEnabled(false);
            } else {
                _mSetDefaultDesktopMenuItem.setEnabled(true);
            }
        }

    }
}
