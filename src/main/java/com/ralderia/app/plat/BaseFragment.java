package com.ralderia.app.plat;

import androidx.fragment.app.Fragment;

/**
 * Base of the program's fragments.
 */
public class BaseFragment extends Fragment {
}
