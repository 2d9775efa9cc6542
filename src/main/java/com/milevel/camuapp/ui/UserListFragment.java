package com.milevel.camuapp.ui;

import androidx.fragment.app.Fragment;

/**
 * Named in BootstrapModule's injects list only; nothing shows it. It has no injected members.
 */
public class UserListFragment extends Fragment {
}
