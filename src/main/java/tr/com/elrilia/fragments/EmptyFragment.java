package tr.com.elrilia.fragments;

import androidx.fragment.app.Fragment;

/**
 * Shown for a drawer item that opens no section of its own.
 */
public class EmptyFragment extends Fragment {
}
